/*
 * Signs a user in by email and password and keeps the returned User from onNext. On completion it
 * saves that user to UserPrefs and replaces this screen with RecommandActivity. Failures are told
 * apart by HTTP status: forbidden shows a sign-in failure toast, and other HTTP codes go to
 * ApiClient.handleRESTError.
 */
package com.fenvezo.era.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.data.User;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.ui.recommand.RecommandActivity;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.util2.ToastUtils;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SigninPresenter extends BasePresenter {

    /**
     * Carries the signed-in user from onNext to onCompleted.
     */
    private User user;

    public SigninPresenter(Activity activity) {
        super(activity);
    }

    public void requestSignin(String email, String password) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();
            subscription = UserApi.signin(activity, email, password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {
                    if(isActive()) {
                        hideSpinner();

                        // Saving comes first, so the user is stored before the next screen starts
                        // and this one finishes.
                        UserPrefs.save(activity, user);
                        activity.startActivity(new Intent(activity, RecommandActivity.class));
                        activity.finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors that are not HttpException show no message here; the spinner is still
                    // hidden below in every case.
                    if(e != null && e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
                        if(exception.code() == ApiClient.HTTP_FORBIDDEN) {
                            Toast.makeText(activity, R.string.failed_signin,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ApiClient.handleRESTError(activity, exception.code());
                        }
                    }

                    hideSpinner();
                }

                @Override
                public void onNext(User user) {
                    SigninPresenter.this.user = user;
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
