/*
 * Wraps the user service's account calls as Observables on the IO scheduler: sign-in, both sign-up
 * forms, password change and reset, profile reads and updates, and child statistics. Every
 * plain-text password first passes through Hashes.digestSHA256. The service therefore receives
 * only a lowercase hex digest, never the typed password. Nothing is sent until a subscriber
 * attaches.
 */
package com.fenvezo.era.api;

import okhttp3.ResponseBody;

import android.content.Context;

import com.fenvezo.era.data.User;
import com.fenvezo.era.model.ChildStatsModel;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.util.Hashes;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserApi {
    public static Observable<User> changePassword(Context context, int userId, String oldPassword, String newPassword) {
        // Both old and new passwords are hashed the same way, so the server compares digest with
        // digest.
        return ApiClient.getUserService(context).changePassword(userId, Hashes.digestSHA256(oldPassword),
            Hashes.digestSHA256(newPassword))
            .subscribeOn(Schedulers.io());
    }

    public static Observable<ChildStatsModel> getChildStats(Context context, int childId) {
        return ApiClient.getUserService(context).getChildStats(childId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the raw ResponseBody rather than a parsed User, so callers handle the body directly.
     */
    public static Observable<ResponseBody> resetPassword(Context context, String email) {
        return ApiClient.getUserService(context).resetPassword(email)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> signin(Context context, String username, String password) {
        return ApiClient.getUserService(context).signin(username, Hashes.digestSHA256(password))
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> signup(Context context, long socialId, String name) {
        // Social sign-up sends only the social id and name; there is no password to hash.
        return ApiClient.getUserService(context).signup(socialId, name)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> signup(Context context, String email, String password, String name, String phone) {
        return ApiClient.getUserService(context).signup(email, Hashes.digestSHA256(password), name, phone)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> updateSigninDate(Context context, int userId) {
        // Only the user id is sent; no date value is passed from here.
        return ApiClient.getUserService(context).updateSigninDate(userId).
            subscribeOn(Schedulers.io());
    }

    /**
     * Email, name, phone and profile image are forwarded unchanged, with no validation here.
     */
    public static Observable<User> updateUser(Context context, int userId, String email, String name, String phone, String profileImage) {
        return ApiClient.getUserService(context).updateUser(userId, email, name, phone, profileImage)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> user(Context context, int userId) {
        return ApiClient.getUserService(context).user(userId)
                .subscribeOn(Schedulers.io());
    }
}
