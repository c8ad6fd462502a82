// Stand-in for the Kakao sign-in SDK's Session (the SDK is not served). No Kakao account or login
// screen exists here: a session stays closed until a test's own call to open() opens it.
package com.kakao.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session current = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private long userId;
    private String nickname;
    private boolean opened;

    public static Session getCurrentSession() {
        return current;
    }

    /**
     * Opens the session for the given Kakao account and tells every registered callback.
     */
    public void open(long userId, String nickname) {
        // The SDK's open takes an auth type and an activity and runs a login; this one sets the
        // account directly.
        this.userId = userId;
        this.nickname = nickname;
        opened = true;
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionOpened();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * An already open session is reported to the callbacks again, as the SDK does for a stored
     * login.
     */
    public boolean checkAndImplicitOpen() {
        if (opened) {
            open(userId, nickname);
        }
        return opened;
    }

    public void close() {
        opened = false;
        userId = 0;
        nickname = null;
    }

    /**
     * There is no Kakao login screen, so no activity result is ever Kakao's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }
}
