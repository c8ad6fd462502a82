/*
 * Submits a rating through ContentApi and keeps the content the server returns. On completion it
 * broadcasts that content, clears the spinner and confirms with a toast. An offline device gets
 * only a network-error toast.
 */
package com.fenvezo.era.presenter.record;

import android.app.Activity;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.event.ContentEvents.ContentSelectedEvent;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.util2.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Sends the current child's rating of a content, by isbn, then broadcasts the content returned
 * by the server.
 */
public class RatingPresenter extends BasePresenter {

    /**
     * Carries the content from onNext to onCompleted, which runs after it on the main thread.
     */
    private Content ratedContent;

    public RatingPresenter(Activity activity) {
        super(activity);
    }

    public void requestRating(String isbn, double rating) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();

            // The child id comes from ChildPrefs, so the rating is recorded for the currently
            // selected child. observeOn moves all three callbacks to the main thread, where they
            // touch views and the event bus.
            subscription = ContentApi.requestRating(activity,
                    ChildPrefs.get(activity), isbn, rating)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Content>() {
                @Override
                public void onCompleted() {
                    if(isActive()) {
                        // Only the broadcast depends on isActive; the spinner is hidden and the
                        // success toast is shown either way.
                        EventBus.post(new ContentSelectedEvent(ratedContent));
                    }
                    
                    hideSpinner();
                    Toast.makeText(activity, R.string.record_content_rating_success,
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(Content content) {
                    ratedContent = content;
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
