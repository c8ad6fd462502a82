/*
 * Pages through recommended contents of one type and shows them in either a list or a grid. The
 * two adapters share the same contents list and are always updated together, so changeViewType can
 * swap them without reloading. Paging follows the "page" query parameter of each response's next
 * URL. onNext merges the page after removing the progress row, and onCompleted renders the result
 * through onLoad.
 */
package com.fenvezo.era.presenter2;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.model.ContentModel;
import com.fenvezo.era.presenter.PagedPresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.recommand.adapter.GridContentAdapter;
import com.fenvezo.era.ui.recommand.adapter.ListContentAdapter;
import com.fenvezo.era.util2.ListUtils;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.view.SensitiveRecyclerView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecommendPresenter extends PagedPresenter {
    private int contentType;
    private SensitiveRecyclerView recyclerView;
    private ListContentAdapter listAdapter;
    private GridContentAdapter gridAdapter;
    private Content progressItem;

    private ArrayList<Content> contents;

    public RecommendPresenter(Activity activity, int contentType, SensitiveRecyclerView recyclerView) {
        super(activity);

        this.contentType = contentType;
        this.recyclerView = recyclerView;

        listAdapter = new ListContentAdapter(activity);
        gridAdapter = new GridContentAdapter(activity);
        // The list adapter is shown first, matching view type 0.
        this.recyclerView.setAdapter(listAdapter);

        contents = new ArrayList<>();
        progressItem = new Content(Content.VIEW_TYPE_PROGRESS, "progress");
    }

    @Override
    protected void onResult(String next) {
        if (!TextUtils.isEmpty(next)) {
            String pageStr = Uri.parse(next).getQueryParameter("page");
            page = Integer.parseInt(pageStr);
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    @Override
    protected void onLoad() {
        if (hasMore) {
            contents.add(progressItem);
        }
        listAdapter.setContents(contents);
        gridAdapter.setContents(contents);

        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 0 selects the list and 1 the grid. Any other value leaves the current adapter in place.
     */
    public void changeViewType(int viewType) {
        switch (viewType) {
            case 0:
                recyclerView.setAdapter(listAdapter);
                break;
            case 1:
                recyclerView.setAdapter(gridAdapter);
                break;
        }
    }

    /**
     * Both adapters receive the change, so the hidden view is also current when it is swapped in.
     */
    public void onUpdateContent(Content content) {
        int position = contents.indexOf(content);

        if (position >= 0) {
            contents.set(position, content);
            listAdapter.setContents(contents);
            gridAdapter.setContents(contents);
            listAdapter.notifyItemChanged(position);
            gridAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void release() {
        // Cancels the pending page request, if any.
        if (null != subscription) {
            subscription.unsubscribe();
        }
    }

    public void requestContents(final boolean silent) {
        if (NetworkUtil.isConnected(activity)) {
            if (!silent) {
                showSpinner();
            }

            recyclerView.startLoading();
            // Uses the page parsed from the previous response, so repeated calls walk forward
            // through the pages.
            subscription = ContentApi.requestContents(activity, contentType, ChildPrefs.get(activity), page).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContentModel>() {
                @Override
                public void onCompleted() {
                    if (isActive()) {
                        onLoad();
                    }

                    // These run even when inactive, so the recycler's loading state and the
                    // spinner are always reset.
                    recyclerView.setHasMore(hasMore);
                    recyclerView.finishLoading();
                    hideSpinner();
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                    recyclerView.finishLoading();
                }

                @Override
                public void onNext(ContentModel contentModel) {
                    ArrayList<Content> contentList = contentModel.results;
                    onResult(contentModel.next);

                    if (contents.contains(progressItem)) {
                        // The progress row's index is read before removal and reported to both
                        // adapters, so each one removes the same position.
                        listAdapter.notifyItemRemoved(contents.indexOf(progressItem));
                        gridAdapter.notifyItemRemoved(contents.indexOf(progressItem));
                        contents.remove(progressItem);
                    }

                    contents = ListUtils.addExclusively(contents, contentList);
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
