package com.fenvezo.era.api;

import okhttp3.ResponseBody;

import android.content.Context;

import com.fenvezo.era.data.User;
import com.fenvezo.era.model.ChildStatsModel;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.util.Hashes;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Every password goes out as a SHA-256 hex digest, never as plain text. Sign-in, both sign-ups and
 * password changes must keep hashing the same way, or the stored and sent values will not match.
 */
public class UserApi {
    public static Observable<User> changePassword(Context context, int userId, String oldPassword, String newPassword) {
        // Both passwords are hashed when this method is called, before the Observable is
        // subscribed. A null password fails right there, on the caller's thread.
        return ApiClient.getUserService(context).changePassword(userId, Hashes.digestSHA256(oldPassword),
            Hashes.digestSHA256(newPassword))
            .subscribeOn(Schedulers.io());
    }

    public static Observable<ChildStatsModel> getChildStats(Context context, int userId) {
        return ApiClient.getUserService(context).getChildStats(userId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The email is sent as given; only passwords are hashed.
     */
    public static Observable<ResponseBody> resetPassword(Context context, String email) {
        return ApiClient.getUserService(context).resetPassword(email)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> signin(Context context, String username, String password) {
        // The username is sent as given; only the password is hashed.
        return ApiClient.getUserService(context).signin(username, Hashes.digestSHA256(password))
            .subscribeOn(Schedulers.io());
    }

    /**
     * A social sign-up carries no password, so nothing is hashed.
     */
    public static Observable<User> signup(Context context, long socialId, String name) {
        return ApiClient.getUserService(context).signup(socialId, name)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> signup(Context context, String username, String password, String name, String email) {
        return ApiClient.getUserService(context).signup(username, Hashes.digestSHA256(password), name, email)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> updateSigninDate(Context context, int userId) {
        return ApiClient.getUserService(context).updateSigninDate(userId).
            subscribeOn(Schedulers.io());
    }

    /**
     * Address, birthday, gender and phone number are forwarded unchanged, with no validation here.
     */
    public static Observable<User> updateUser(Context context, int userId, String address, String birthday, String gender, String phoneNumber) {
        return ApiClient.getUserService(context).updateUser(userId, address, birthday, gender, phoneNumber)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<User> user(Context context, int userId) {
        return ApiClient.getUserService(context).user(userId)
                .subscribeOn(Schedulers.io());
    }
}
