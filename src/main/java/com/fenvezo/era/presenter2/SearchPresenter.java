/*
 * Runs in-app searches and shows the results in a recycler view, grouped under one stage header
 * per period. Paging follows the "page" query parameter of each response's next URL. onNext drops
 * the progress row and appends the grouped results. onCompleted renders the rows, toggles the
 * no-results message and reveals the external search option. clear resets the page and rows, so a
 * new query starts from page 1 instead of continuing the previous query's paging.
 */
package com.fenvezo.era.presenter2;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.EnglishStage;
import com.fenvezo.era.data.StageContent;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.model.ContentModel;
import com.fenvezo.era.presenter.PagedPresenter;
import com.fenvezo.era.ui.recommand.search.adapter.StageAdapter;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.view.SensitiveRecyclerView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SearchPresenter extends PagedPresenter {

    private SensitiveRecyclerView recyclerView;
    private StageAdapter adapter;
    /**
     * Display rows: stage headers, content rows and at most one trailing progress row.
     */
    private ArrayList<StageContent> contentItems;
    private StageContent progressItem;
    private AppCompatTextView externalSearchView;
    private AppCompatTextView messageView;

    public SearchPresenter(Activity activity, SensitiveRecyclerView recyclerView) {
        super(activity);
        this.recyclerView = recyclerView;
        adapter = new StageAdapter(activity);
        this.recyclerView.setAdapter(adapter);
        // Both views come from the activity's layout, not from the recycler view.
        externalSearchView = (AppCompatTextView) activity.findViewById(R.id.tv_external_search);
        messageView = (AppCompatTextView) activity.findViewById(R.id.tv_search_message);
        contentItems = new ArrayList<>();
        progressItem = new StageContent(StageContent.VIEW_TYPE_PROGRESS, "progress");
    }

    /**
     * Appends without clearing. A header without a count is added the first time a period appears,
     * then the content row. Example: A(stage 1), B(stage 1), C(stage 2) gives header1, A, B,
     * header2, C. Content whose isbn is already listed is skipped.
     */
    private void addResults(ArrayList<Content> results) {
        for(Content content : results) {
            if(!contentItems.contains(new StageContent(content.isbn))) {
                EnglishStage stage = content.stage;
                int stageIndex = contentItems.indexOf(new StageContent(stage.period));
                if(stageIndex < 0) {
                    contentItems.add(new StageContent(stage));
                }
                contentItems.add(new StageContent(content));
            }
        }
    }

    @Override protected void onResult(String nextPage) {
        // A next URL such as "...?page=3" sets page 3 and hasMore. An empty or null URL stops
        // paging.
        if(!TextUtils.isEmpty(nextPage)) {
            Uri uri = Uri.parse(nextPage);
            page = Integer.parseInt(uri.getQueryParameter("page"));
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    @Override protected void onLoad() {
        if(hasMore) {
            contentItems.add(progressItem);
        }

        adapter.setContentItems(contentItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is not notified here. The rows disappear from the screen at the next onLoad.
     */
    public void clear() {
        page = 1;
        contentItems.clear();
    }

    /**
     * Matches the row by a key built from the isbn and swaps in the new content. Content that is
     * not listed is ignored.
     */
    public void onUpdateContent(Content content) {
        int index = contentItems.indexOf(new StageContent(content.isbn));
        if(index > -1) {
            contentItems.get(index).content = content;
            adapter.setContentItems(contentItems);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * isCached true skips the spinner. Both cases show the recycler's loading state.
     */
    public void requestSearchContents(final String query, final boolean isCached) {
        if(NetworkUtil.isConnected(activity)) {
            if(!isCached) {
                showSpinner();
            }

            recyclerView.startLoading();
            subscription = ContentApi.requestSearchContents(activity,
                    query, ChildPrefs.get(activity), page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContentModel>() {
                @Override
                public void onCompleted() {
                    if(isActive()) {
                        onLoad();

                        // With no results, hasMore was set false in onNext, so no progress row can
                        // make the size non-zero.
                        if(contentItems.size() > 0) {
                            messageView.setVisibility(View.GONE);
                        } else {
                            messageView.setText(activity.getString(R.string.search_no_results, query));
                            messageView.setVisibility(View.VISIBLE);
                        }

                        // The external search option appears after every completed search,
                        // including one with no results.
                        externalSearchView.setVisibility(View.VISIBLE);
                    }

                    // These run even when inactive, so loading and spinner states are always
                    // cleared.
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
                public void onNext(ContentModel model) {
                    ArrayList<Content> resultItems = model.results;
                    // onResult must run first, so hasMore reflects this page before onLoad decides
                    // about the progress row.
                    onResult(model.next);

                    if(contentItems.contains(progressItem)) {
                        adapter.notifyItemRemoved(contentItems.indexOf(progressItem));
                        contentItems.remove(progressItem);
                    }

                    addResults(resultItems);
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }
}
