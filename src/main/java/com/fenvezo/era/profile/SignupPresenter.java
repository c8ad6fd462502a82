/*
 * Registers a user in one of two ways: with email, password, name and phone, or through the
 * UserManagement current-user lookup followed by a signup with that account's id and nickname.
 * Both paths store the returned User in the user field from onNext and end in finishSignup, which
 * saves it and opens RecommandActivity. The lookup path spans two asynchronous calls.
 * requestKakaoInform shows the spinner, and signupWithKakao hides it when it finds the device
 * offline.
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
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SignupPresenter extends BasePresenter {

    /**
     * Shared by both signup paths; finishSignup does not proceed while it is null.
     */
    private User user;

    public SignupPresenter(Activity activity) {
        super(activity);
    }

    /**
     * No spinner is shown here because requestKakaoInform already showed it. The network is
     * checked again because this runs from that callback; offline, that spinner is hidden.
     */
    private void signupWithKakao(long uid, String nickname) {
        if(NetworkUtil.isConnected(activity)) {
            subscription = UserApi.signup(activity, uid, nickname)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {
                    // Completion on either path leads to the same finishing step.
                    finishSignup();
                }

                @Override
                public void onError(Throwable e) {
                    // This path reports errors through handleError, not through the status-code
                    // branching that requestSignup uses.
                    handleError(e);
                }

                @Override
                public void onNext(User user) {
                    SignupPresenter.this.user = user;
                }
            });
        } else {
            hideSpinner();
            ToastUtils.networkError(activity);
        }
    }

    private void finishSignup() {
        // Proceeds only when the presenter is active and a user has arrived; otherwise nothing
        // changes, including the spinner.
        if(isActive() && user != null) {
            hideSpinner();
            UserPrefs.save(activity, user);

            activity.startActivity(new Intent(activity, RecommandActivity.class));
            activity.finish();
        }
    }

    public void requestKakaoInform() {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();
            // signupWithKakao starts from inside onSuccess, after this lookup returns, so
            // connectivity is checked again there.
            UserManagement.getInstance().me(new MeV2ResponseCallback() {
                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    // The toast text embeds the ErrorResult through string concatenation.
                    Toast.makeText(activity,
                            "failed to request. msg = " + errorResult,
                            Toast.LENGTH_LONG).show();
                    hideSpinner();
                }

                @Override
                public void onSuccess(MeV2Response result) {
                    // Passes the account id and nickname straight on; the spinner shown above
                    // stays up.
                    signupWithKakao(result.getId(), result.getNickname());
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }

    public void requestSignup(String email, String password, String name, String phone) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();
            subscription = UserApi.signup(activity, email, password, name, phone)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {
                    finishSignup();
                }

                @Override
                public void onError(Throwable e) {
                    if(e != null && e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
                        // Forbidden on signup is reported as an email already in use. Other HTTP
                        // codes go to handleRESTError, and other error types show no message.
                        if(exception.code() == ApiClient.HTTP_FORBIDDEN) {
                            Toast.makeText(activity, R.string.already_signin_email,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ApiClient.handleRESTError(activity, exception.code());
                        }
                    }

                    hideSpinner();
                }

                @Override
                public void onNext(User user) {
                    SignupPresenter.this.user = user;
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
