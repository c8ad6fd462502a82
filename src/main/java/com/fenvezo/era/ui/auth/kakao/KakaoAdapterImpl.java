package com.fenvezo.era.ui.auth.kakao;

import com.kakao.auth.Session;

/**
 * The app's side of the Kakao sign-in.
 */
public class KakaoAdapterImpl {
    /**
     * Ends the Kakao session, so the next sign-in screen starts signed out of Kakao.
     */
    public static void logoutKakao() {
        Session.getCurrentSession().close();
    }
}
