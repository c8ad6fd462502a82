/*
 * Sends a child's profile to the server, either as a new child or as an update of the child it was
 * built with, and removes the profile image on request. uploadFile first pushes a local image and
 * then chains into updateChildInfo or addChild with the uploaded URL, keeping the same spinner
 * open. Each reply replaces the held child, and the stored current child in ChildPrefs is
 * rewritten only when it is the one being edited, or on add when none is stored yet. Success posts
 * an event, and add and update then finish the activity.
 */
package com.fenvezo.era.presenter.child;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Child;
import com.fenvezo.era.api.ChildApi;
import com.fenvezo.era.event.ChildEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.content.ImageUploader;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.view.ProfileView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter that adds a child, edits its info and removes its profile image.
 */
public class ProfileEditPresenter extends BasePresenter {

    private ProfileView profileView;
    /**
     * Replaced by each server reply; its id picks the child for later update and delete requests.
     */
    private Child child;

    public ProfileEditPresenter(Activity activity, ProfileView profileView, Child child) {
        super(activity);
        this.profileView = profileView;
        this.child = child;
    }

    public void addChild(String name, String birthDate, String profileUrl) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();
            this.subscription = ChildApi.addChild(activity, UserPrefs.get(activity), name, birthDate, profileUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Child>() {
                        public void onCompleted() {
                            if(isActive()) {
                                // child here is the field, already set by onNext, so the event
                                // carries the server's copy.
                                EventBus.post(new ChildEvents.ChildRemovedEvent(child));
                                // -1 is Activity.RESULT_OK.
                                activity.setResult(-1);
                                activity.finish();
                            }
                            hideSpinner();
                        }

                        public void onError(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void onNext(Child child) {
                            if(child != null) {
                                ProfileEditPresenter.this.child = child;
                                // The first child added becomes the stored current child; later
                                // adds leave the stored choice as it is.
                                if(!ChildPrefs.hasChild(activity)) {
                                    ChildPrefs.save(activity, child);
                                }
                            }
                        }
                    });
            return;
        }
        // An upload's spinner may still be showing.
        hideSpinner();
        ToastUtils.networkError(activity);
    }

    public void deleteProfile() {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();
            // The same update call as updateChildInfo, with null name and birth date and an empty
            // image string.
            this.subscription = ChildApi.updateChild(activity, UserPrefs.get(activity), this.child.id, null, null, "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Child>() {
                        public void onCompleted() {
                            // Unlike an info update, the activity stays open after the image is
                            // removed.
                            EventBus.post(new ChildEvents.ChildChangedEvent(child));
                            hideSpinner();
                        }

                        public void onError(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void onNext(Child child) {
                            // Compared with the old field before it is replaced, so the
                            // preferences are rewritten only when the edited child is the stored
                            // current one.
                            if(ChildPrefs.get(activity) == ProfileEditPresenter.this.child.id) {
                                ChildPrefs.save(activity, child);
                            }
                            // The view falls back to the default drawable without waiting for
                            // onCompleted.
                            profileView.setImageResource(R.drawable.ic_child_image_default);
                            ProfileEditPresenter.this.child = child;
                        }
                    });
            return;
        }
        ToastUtils.networkError(this.activity);
    }

    public void updateChildInfo(String name, String birthDate, String profileUrl) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();
            this.subscription = ChildApi.updateChild(activity, UserPrefs.get(activity), child.id, name, birthDate, profileUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Child>() {
                        public void onCompleted() {
                            if(isActive()) {
                                EventBus.post(new ChildEvents.ChildChangedEvent(child));
                                // The activity closes without setting a result, unlike addChild.
                                activity.finish();
                            }
                            hideSpinner();
                        }

                        public void onError(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void onNext(Child child) {
                            if(ChildPrefs.get(activity) == ProfileEditPresenter.this.child.id) {
                                ChildPrefs.save(activity, child);
                            }
                            ProfileEditPresenter.this.child = child;
                        }
                    });
            return;
        }
        // An upload's spinner may still be showing.
        hideSpinner();
        ToastUtils.networkError(this.activity);
    }

    public void uploadFile(final boolean isUpdate, final String name, final String birthDate, String imageUrl) {
        if(NetworkUtil.isConnected(activity)) {
            // An empty path returns at once with no spinner, request or message.
            if(!TextUtils.isEmpty(imageUrl)) {
                showSpinner();
                ImageUploader.uploadChildImage(activity, imageUrl, new ImageUploader.UploadCallback() {
                    public void onFail(int code) {
                        // On failure the spinner is hidden before the code is reported, and no
                        // child request is sent.
                        hideSpinner();
                        ApiClient.handleRESTError(activity, code);
                    }

                    // This imageUrl is the uploaded address, shadowing the local path; the spinner
                    // stays up because showSpinner in the next call does nothing while it is
                    // showing.
                    public void onSuccess(String imageUrl) {
                        if(isUpdate) {
                            updateChildInfo(name, birthDate, imageUrl);
                            return;
                        }
                        addChild(name, birthDate, imageUrl);
                    }
                });
            }
            return;
        }
        ToastUtils.networkError(activity);
    }
}
