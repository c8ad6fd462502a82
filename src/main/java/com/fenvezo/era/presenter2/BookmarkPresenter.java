/*
 * Toggles a content's bookmark on the server and posts the returned content as a
 * ContentUpdatedEvent on the event bus. bookmark lets only one toggle run at a time through the
 * inProgress flag. It then chooses delete or add from the content's current is_bookmarked value.
 * Both request paths clear the flag on completion, on error, and immediately when offline, so a
 * later toggle can run.
 */
package com.fenvezo.era.presenter2;

import android.app.Activity;

import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ContentEvents.ContentUpdatedEvent;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class BookmarkPresenter extends BasePresenter {
    /**
     * Holds the subscription to the bookmark gate chain, cancelled in release alongside the
     * inherited request subscription.
     */
    private Subscription bookmarkSubscription;

    /**
     * While true, the filter in bookmark drops further requests. It is cleared when the request
     * ends or is skipped.
     */
    private boolean inProgress = false;

    public BookmarkPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Posts the server's updated content so other listeners can refresh. A null content is not
     * posted.
     */
    private void addBookmark(String isbn) {
        if (NetworkUtil.isConnected(activity)) {
            // The request is stored in the inherited subscription field, shared with
            // removeBookmark. Only the most recent request is held there.
            subscription = ContentApi.addBookmark(activity, ChildPrefs.get(activity), isbn).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Content>() {
                @Override
                public void onCompleted() {
                    inProgress = false;
                }

                @Override
                public void onError(Throwable e) {
                    inProgress = false;
                    handleError(e);
                }

                @Override
                public void onNext(Content content) {
                    if (content != null) {
                        EventBus.post(new ContentUpdatedEvent(content));
                    }
                }
            });
        } else {
            inProgress = false;
            ToastUtils.networkError(activity);
        }
    }

    private void removeBookmark(String isbn) {
        if (NetworkUtil.isConnected(activity)) {
            subscription = ContentApi.deleteBookmark(activity, ChildPrefs.get(activity), isbn).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Content>() {
                @Override
                public void onCompleted() {
                    inProgress = false;
                }

                @Override
                public void onError(Throwable e) {
                    inProgress = false;
                    handleError(e);
                }

                @Override
                public void onNext(Content content) {
                    if (content != null) {
                        EventBus.post(new ContentUpdatedEvent(content));
                    }
                }
            });
        } else {
            inProgress = false;
            ToastUtils.networkError(activity);
        }
    }

    public void bookmark(Content content) {
        // Observable.just with no scheduler emits synchronously, so the filter and action run on
        // the caller's thread. This sets inProgress before the request starts. A second tap during
        // a request is dropped by the filter.
        bookmarkSubscription = Observable.just(content).filter(new Func1<Content, Boolean>() {
            @Override
            public Boolean call(Content content) {
                return !inProgress;
            }
        }).subscribe(new Action1<Content>() {
            @Override
            public void call(Content content) {
                inProgress = true;
                // The current flag decides the direction. Content that shows as bookmarked is
                // deleted, and anything else is added.
                if (content.is_bookmarked) {
                    removeBookmark(content.isbn);
                } else {
                    addBookmark(content.isbn);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();

        if (null != bookmarkSubscription) {
            bookmarkSubscription.unsubscribe();
        }
    }
}
