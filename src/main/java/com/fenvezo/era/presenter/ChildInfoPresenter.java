/*
 * Fetches the current child for the signed-in user, stores it in the child preferences and then
 * refreshes two rows of the navigation menu it installs in the given RecyclerView. The spinner
 * methods are overridden to use a ProgressDialog instead of the base dialog, so every hide call,
 * including the one in the base handleError, acts on that ProgressDialog. A 404 reply is not
 * reported and leaves the stored child as it was.
 */
package com.fenvezo.era.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Child;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.navigation.adapter.NavigationMenuAdapter;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.api.ChildApi;
import com.fenvezo.era.util2.LoadingDialog;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter that loads the selected child and refreshes the navigation menu.
 */
public class ChildInfoPresenter extends BasePresenter {

    private NavigationMenuAdapter adapter;
    private ProgressDialog loadingDialog;
    private RecyclerView recyclerView;

    public ChildInfoPresenter(Activity activity, RecyclerView recyclerView, int menuType) {
        super(activity);
        this.adapter = new NavigationMenuAdapter(activity, menuType);
        this.recyclerView = recyclerView;
        this.recyclerView.setAdapter(this.adapter);
    }

    public void changeChildName() {
        // Only positions 0 and 2 rebind from the adapter; other rows keep what they showed.
        this.adapter.notifyItemChanged(0);
        this.adapter.notifyItemChanged(2);
    }

    @Override
    public void hideSpinner() {
        if((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
    }

    public void requestChild() {
        if(NetworkUtil.isConnected(this.activity)) {
            // With a connection but no stored user id the request is skipped without any message.
            if(UserPrefs.hasUserId(this.activity)) {
                showSpinner();
                this.subscription = ChildApi.requestChild(this.activity, UserPrefs.get(this.activity))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Child>() {
                            public void onCompleted() {
                                if(isActive()) {
                                    changeChildName();
                                }
                                // Runs whether or not the activity is still active.
                                hideSpinner();
                            }

                            public void onError(Throwable throwable) {
                                if((throwable != null) && ((throwable instanceof HttpException))) {
                                    int code = ((HttpException)throwable).code();
                                    // A missing child is treated as a normal outcome; other HTTP
                                    // codes go to the shared handler.
                                    if(code != ApiClient.HTTP_NOT_FOUND) {
                                        ApiClient.handleRESTError(activity, code);
                                    }
                                }
                                hideSpinner();
                            }

                            public void onNext(Child child) {
                                if(child != null) {
                                    // Saved before onCompleted runs, so the preferences hold the
                                    // new child when the rows are rebound.
                                    ChildPrefs.save(activity, child);
                                }
                            }
                        });
                return;
            }
        } else {
            ToastUtils.networkError(activity);
        }
    }

    @Override
    public void showSpinner() {
        // A new dialog is created only when none is showing, so repeated calls keep one dialog on
        // screen.
        if((this.loadingDialog == null) || (!this.loadingDialog.isShowing())) {
            this.loadingDialog = LoadingDialog.show(this.activity, R.string.children_collect, true);
        }
    }
}
