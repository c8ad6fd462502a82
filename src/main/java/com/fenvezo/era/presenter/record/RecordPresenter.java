/*
 * Creates or edits a reading record for a content item, then returns the updated content to the
 * calling activity as its result. writeRecord creates a record for the selected child by isbn,
 * while updateRecord changes an existing one by record id. Both store the server's Record on the
 * content in onNext and call finishWithResult from onCompleted. The position given to the
 * constructor is echoed back so the caller can tell which item changed.
 */
package com.fenvezo.era.presenter.record;

import android.app.Activity;
import android.content.Intent;

import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.Record;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.util2.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecordPresenter extends BasePresenter {

    /**
     * Supplied by the caller; it is used here only to be returned in the result intent.
     */
    private int position;

    public RecordPresenter(Activity activity, int position) {
        super(activity);
        this.position = position;
    }

    private void finishWithResult(Content content, boolean isEdit) {
        // Whichever path finished, the returned content has is_bookmarked cleared.
        content.is_bookmarked = false;

        Intent intent = new Intent();
        // is_edit is true when called from updateRecord and false when called from writeRecord.
        intent.putExtra("content", content);
        intent.putExtra("position", position);
        intent.putExtra("is_edit", isEdit);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void updateRecord(final Content content, String date, double time) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();

            // Requires content.record to be non-null, since its id selects the record to change.
            subscription = ContentApi.updateRecord(activity, content.record.id,
                    date, time)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Record>() {
                @Override
                public void onCompleted() {
                    if(isActive()) {
                        hideSpinner();
                        finishWithResult(content, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(Record record) {
                    // Replaces the record on the same Content object that finishWithResult later
                    // returns, so the result carries the server's copy.
                    content.record = record;
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }

    public void writeRecord(final Content content, String date, double time) {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();

            // The new record is tied to the child from ChildPrefs and to the content by isbn, not
            // to an existing record id.
            subscription = ContentApi.writeRecord(activity, ChildPrefs.get(activity),
                    content.isbn, date, time)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Record>() {
                @Override
                public void onCompleted() {
                    // Hiding the spinner and finishing are both skipped when the presenter is no
                    // longer active.
                    if(isActive()) {
                        hideSpinner();
                        finishWithResult(content, false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(Record record) {
                    content.record = record;
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
