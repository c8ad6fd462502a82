/*
 * Fetches the list of English stages once and hands it to a stage adapter on the given recycler
 * view. requestStages shows a spinner during the request, stores the results in onNext, and
 * refreshes the adapter in onCompleted while the presenter is active.
 */
package com.fenvezo.era.presenter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.model.EnglishStageModel;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.ui.recommand.adapter.StageAdapter;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class StagePresenter extends BasePresenter {
    private StageAdapter stageAdapter;

    public StagePresenter(Activity activity, RecyclerView recyclerView) {
        super(activity);
        stageAdapter = new StageAdapter(activity);
        recyclerView.setAdapter(stageAdapter);
    }

    public void requestStages() {
        if (NetworkUtil.isConnected(activity)) {
            showSpinner();
            subscription = ContentApi.requestStages(activity).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EnglishStageModel>() {
                @Override
                public void onCompleted() {
                    // The adapter is refreshed only while active. The spinner is hidden in either
                    // case.
                    if (isActive()) {
                        stageAdapter.notifyDataSetChanged();
                    }
                    hideSpinner();
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(EnglishStageModel englishStageModel) {
                    // A null results list leaves the adapter's stages unchanged, and onCompleted
                    // still refreshes it.
                    if (englishStageModel.results != null) {
                        stageAdapter.setEnglishStages(englishStageModel.results);
                    }
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
