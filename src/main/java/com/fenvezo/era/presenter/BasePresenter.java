/*
 * Gives presenters a shared activity, a spinner dialog and one slot for the active Rx
 * subscription. Subclasses assign each new request to subscription, so release cancels only the
 * most recent one. handleError reports HTTP status codes through ApiClient and always hides the
 * spinner; other throwables are not reported.
 */
package com.fenvezo.era.presenter;

import android.app.Activity;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;

import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.view.SpinnerDialog;

/**
 * Base presenter holding the activity, a loading spinner and the current subscription.
 */
public abstract class BasePresenter {

    protected Activity activity;
    private SpinnerDialog spinner;
    protected Subscription subscription;

    public BasePresenter(Activity activity) {
        this.activity = activity;
        this.spinner = new SpinnerDialog(activity);
    }

    protected void handleError(Throwable throwable) {
        if(throwable != null && throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            ApiClient.handleRESTError(activity, exception.code());
        }
        hideSpinner();
    }

    protected boolean isActive() {
        // Lets callbacks skip UI work once the activity is finishing.
        return !activity.isFinishing();
    }

    protected void hideSpinner() {
        if(spinner != null && spinner.isShowing()) {
            spinner.dismiss();
        }
    }

    public void release() {
        if(subscription != null) {
            subscription.unsubscribe();
        }
    }

    protected void showSpinner() {
        if(spinner != null && !spinner.isShowing()) {
            spinner.show();
        }
    }
}
