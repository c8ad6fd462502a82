/*
 * Wraps the user service's child endpoints as RxJava Observables for a given user. Each method
 * gets the service from ApiClient with the caller's Context and forwards its arguments in the same
 * order. It then applies subscribeOn(Schedulers.io()), so the request starts only when something
 * subscribes and runs on the IO scheduler. The thread that receives results is left to callers.
 */
package com.fenvezo.era.api;

import android.content.Context;

import com.fenvezo.era.data.Child;
import com.fenvezo.era.model.ChildrenModel;
import com.fenvezo.era.network.ApiClient;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ChildApi {
    public static Observable<Child> addChild(Context context, int userId, String name, String birthDate, String profileImage) {
        // Name, birth date and profile image go through as plain strings, with no format check
        // here; the service's Child is emitted.
        return ApiClient.getUserService(context).addChild(userId, name, birthDate, profileImage)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<Child> deleteChild(Context context, int userId, int childId) {
        return ApiClient.getUserService(context).deleteChild(userId, childId)
            .subscribeOn(Schedulers.io());
    }

    /**
     * The user's selected child. Unlike the other single-child calls, this one takes no child id.
     */
    public static Observable<Child> requestChild(Context context, int userId) {
        return ApiClient.getUserService(context).child(userId)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<ChildrenModel> requestChildren(Context context, int userId) {
        // The list comes back wrapped in a ChildrenModel rather than as a bare list.
        return ApiClient.getUserService(context).listChildren(userId)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<Child> selectChild(Context context, int userId, int childId) {
        return ApiClient.getUserService(context).selectChild(userId, childId)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<Child> updateChild(Context context, int userId, int childId, String name, String birthDate, String profileImage) {
        return ApiClient.getUserService(context).updateChild(userId, childId, name, birthDate, profileImage)
            .subscribeOn(Schedulers.io());
    }
}
