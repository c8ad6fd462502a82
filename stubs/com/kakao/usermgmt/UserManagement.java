// Stand-in for the Kakao sign-in SDK's UserManagement (the SDK is not served): the user lookup
// answers with the account the open Session holds, or reports a closed session.
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(MeV2ResponseCallback callback) {
        Session session = Session.getCurrentSession();
        // Answers at once on the calling thread, unlike the SDK's asynchronous server request.
        if (session.isOpened()) {
            callback.onSuccess(new MeV2Response(session.getUserId(), session.getNickname()));
        } else {
            callback.onSessionClosed(new ErrorResult("session closed"));
        }
    }
}
