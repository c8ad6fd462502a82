/*
 * Edits the signed-in user's profile: email, name, phone, profile image and password. The
 * single-field updaters each call updateProfile with null for every other field. The image path
 * first uploads the file, then passes the returned location into updateProfile. A profile update
 * saves the returned User to UserPrefs and posts ImageUpdatedEvent on completion, while a password
 * change posts ImageRemovedEvent. Each action shows its own toast for HTTP forbidden; other HTTP
 * codes go to ApiClient.handleRESTError.
 */
package com.fenvezo.era.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.data.User;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ImageEvents.ImageRemovedEvent;
import com.fenvezo.era.event.ImageEvents.ImageUpdatedEvent;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.ui.content.ImageUploader;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.util2.ToastUtils;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class UserProfilePresenter extends BasePresenter {

    public UserProfilePresenter(Activity activity) {
        super(activity);
    }

    /**
     * Each caller passes one value and leaves the rest null; the user from UserPrefs identifies
     * whose profile is updated.
     */
    private void updateProfile(String email, String name, String phone, String image) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();

            subscription = UserApi.updateUser(activity, UserPrefs.get(activity),
                    email, name, phone, image).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {
                    if(isActive()) {
                        // Posted after every successful profile update, whether or not the image
                        // changed.
                        EventBus.post(new ImageUpdatedEvent());
                        hideSpinner();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Forbidden is shown as the email already being in use, whatever field was
                    // sent; non-HTTP errors only hide the spinner.
                    if(e != null && e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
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
                    // A null user skips the save and leaves the stored profile as it was.
                    if(user != null) {
                        UserPrefs.save(activity, user);
                    }
                }
            });
        } else {
            // An upload's spinner may still be showing.
            hideSpinner();
            ToastUtils.networkError(activity);
        }
    }

    public void changePassword(String currentPassword, String newPassword) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();

            subscription = UserApi.changePassword(activity, UserPrefs.get(activity),
                    currentPassword, newPassword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {
                    if(isActive()) {
                        // A successful password change is signalled by posting ImageRemovedEvent.
                        EventBus.post(new ImageRemovedEvent());
                        hideSpinner();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(e != null && e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
                        if(exception.code() == ApiClient.HTTP_FORBIDDEN) {
                            // Here forbidden is reported as a password change error.
                            Toast.makeText(activity, R.string.user_password_change_error,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ApiClient.handleRESTError(activity, exception.code());
                        }
                    }

                    hideSpinner();
                }

                @Override
                public void onNext(User user) {

                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }

    public void deleteProfileImage() {
        // Sends an empty string rather than null as the image, unlike the other updaters, which
        // leave image null.
        updateProfile(null, null, null, "");
    }

    public void updateEmail(String email) {
        updateProfile(email, null, null, null);
    }

    public void updateName(String name) {
        updateProfile(null, name, null, null);
    }

    public void updatePhone(String phone) {
        updateProfile(null, null, phone, null);
    }

    public void uploadUserImage(String path) {
        if(NetworkUtil.isConnected(activity)) {
            // An empty or null path does nothing: no spinner and no message.
            if(!TextUtils.isEmpty(path)) {
                showSpinner();
                ImageUploader.uploadUserImage(activity, path, new ImageUploader.UploadCallback() {
                    @Override
                    public void onFail(int code) {
                        // The upload's failure code goes to the same REST error handler used for
                        // HTTP errors.
                        hideSpinner();
                        ApiClient.handleRESTError(activity, code);
                    }

                    @Override
                    public void onSuccess(String location) {
                        // Passes the location to updateProfile, which checks the network again and
                        // shows the spinner again before saving it.
                        updateProfile(null, null, null, location);
                    }
                });
            }
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
