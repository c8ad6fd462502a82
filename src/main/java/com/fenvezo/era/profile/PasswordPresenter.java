/*
 * Asks the server to send a password reset for an email address. On completion it leaves the
 * screen and confirms with a toast.
 */
package com.fenvezo.era.profile;

import android.app.Activity;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.util2.ToastUtils;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PasswordPresenter extends BasePresenter {

    public PasswordPresenter(Activity activity) {
        super(activity);
    }

    public void resetPassword(String email) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();

            subscription = UserApi.resetPassword(activity, email)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {
                    if(isActive()) {
                        // Going back happens before the toast, and both are skipped when the
                        // presenter is inactive; the spinner is hidden on every completion.
                        activity.onBackPressed();
                        Toast.makeText(activity, R.string.user_reset_password_success,
                                Toast.LENGTH_LONG).show();
                    }

                    hideSpinner();
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(ResponseBody response) {

                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
