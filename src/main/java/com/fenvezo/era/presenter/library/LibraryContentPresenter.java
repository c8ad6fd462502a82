/*
 * Loads one content type's library pages for the current child and shows them in a recycler view,
 * grouped under stage header rows. requestContents subscribes to the content API. Each onNext
 * reads the next page from the response, removes the trailing progress row, merges the raw items
 * into contents and appends grouped display rows to stageContents. onCompleted then calls onLoad
 * to push the rows to the adapter and sets the empty, error and progress views. deleteContent and
 * onUpdateContent rebuild stageContents from contents, so contents is the source of truth and
 * stageContents is derived from it.
 */
package com.fenvezo.era.presenter.library;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.fenvezo.era.R;
import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.EnglishStage;
import com.fenvezo.era.data.StageContent;
import com.fenvezo.era.model.ContentModel;
import com.fenvezo.era.presenter.PagedPresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.content.ContentStageComparator;
import com.fenvezo.era.ui.library.adapter.StageContentAdapter;
import com.fenvezo.era.util2.ListUtils;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.view.SensitiveRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LibraryContentPresenter extends PagedPresenter {
    private int contentType;
    private StageContentAdapter contentAdapter;
    private SensitiveRecyclerView recyclerView;
    private AppCompatTextView emptyText;
    private View errorView;
    private ProgressBar progressBar;
    /**
     * One shared progress row, appended as the last display row while more pages exist. It is
     * removed again before the next page's rows are appended.
     */
    private StageContent progressItem;

    /**
     * Caller-supplied per-stage counts, indexed by EnglishStage.stage and copied into each stage
     * header. Every stage number that appears in the data needs an entry here, or get throws.
     */
    private ArrayList<Integer> stageCounts;
    /**
     * Raw content items across all loaded pages, kept so the display rows can be regrouped after a
     * delete or insert.
     */
    private ArrayList<Content> contents;
    /**
     * Display rows in adapter order: stage headers, content rows and at most one trailing progress
     * row.
     */
    private ArrayList<StageContent> stageContents;

    public LibraryContentPresenter(Activity activity, int contentType, ArrayList<Integer> stageCounts, SensitiveRecyclerView contentView,
                                   AppCompatTextView emptyText, View errorView, ProgressBar progressBar) {
        super(activity);

        this.contentType = contentType;
        this.stageCounts = stageCounts;
        recyclerView = contentView;
        this.emptyText = emptyText;
        this.errorView = errorView;
        this.progressBar = progressBar;

        contentAdapter = new StageContentAdapter(activity);
        recyclerView.setAdapter(contentAdapter);

        contents = new ArrayList<>();
        stageContents = new ArrayList<>();

        progressItem = new StageContent(StageContent.VIEW_TYPE_PROGRESS, "progress");
    }

    /**
     * Appends to stageContents and never clears it, so callers that want a fresh grouping clear it
     * first. Each content not already listed gets a stage header the first time its period
     * appears, then its own row. Example: A(stage 1), B(stage 1), C(stage 2) gives header1, A, B,
     * header2, C. Headers are only ever appended at the end, so rows land under the right header
     * only when the input arrives in stage order.
     */
    private void groupByStage(ArrayList<Content> contents) {
        for (Content content : contents) {
            // A row built from the isbn alone is used as a lookup key and matched against the
            // listed rows by StageContent equality.
            StageContent stageContent = new StageContent(content.isbn);
            // skip content that is already listed
            if (stageContents.contains(stageContent)) {
                continue;
            }

            EnglishStage stage = content.stage;
            // Lookup key for an existing header of this period. It is replaced by the full header,
            // which carries the count, only when no header exists yet.
            StageContent stageIndicator = new StageContent(stage.period);

            // append a stage indicator before content
            if (stageContents.indexOf(stageIndicator) < 0) {
                stageIndicator = new StageContent(stage, stageCounts.get(stage.stage));
                stageContents.add(stageIndicator);
            }

            StageContent contentIndicator = new StageContent(content);
            stageContents.add(contentIndicator);
        }
    }

    /**
     * The list and the empty message are shown as opposites, based only on whether any display
     * rows exist.
     */
    private void updateEmptyState() {
        if (stageContents.isEmpty()) {
            emptyText.setText(R.string.library_empty_data);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The next page number comes from the "page" query parameter of the next URL. For example,
     * "...?page=3" sets page 3 and sets hasMore. An empty or null next URL ends paging. A next
     * URL without a numeric page makes parseInt throw.
     */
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
        // The progress row is added only while hasMore is true. The caller must remove it before
        // adding more rows, or it would end up between two pages.
        if (hasMore) {
            stageContents.add(progressItem);
        }
        contentAdapter.setStageContents(stageContents);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Content not in contents is ignored. Otherwise the rows are fully regrouped, because removing
     * the last item of a stage must also drop that stage's header.
     */
    public void deleteContent(Content content) {
        int position = contents.indexOf(content);
        if (position >= 0) {
            contents.remove(position);

            // regroup data
            stageContents.clear();
            groupByStage(contents);

            // Clearing stageContents also dropped the progress row, so onLoad re-adds it when more
            // pages remain.
            onLoad();
            updateEmptyState();
        }
    }

    /**
     * Known content is patched in place and only its row is refreshed. Unknown content is added,
     * sorted with ContentStageComparator so groupByStage sees it in stage order, and then the
     * whole list is regrouped.
     */
    public void onUpdateContent(Content content) {
        int position = stageContents.indexOf(new StageContent(content.isbn));
        if (position >= 0) {
            StageContent stageContent = stageContents.get(position);
            stageContent.content = content;
            // The raw list entry is replaced at the index found by Content equality, keeping
            // contents in step with the patched row.
            contents.set(contents.indexOf(content), content);
            contentAdapter.setStageContents(stageContents);
            contentAdapter.notifyItemChanged(position);
        } else {
            contents.add(content);
            Collections.sort(contents, new ContentStageComparator());

            stageContents.clear();
            groupByStage(contents);

            onLoad();
            updateEmptyState();
        }
    }


    /**
     * silent skips showing the progress bar and hiding the list, for refreshes or next-page loads.
     * Both a network connection and a stored child are required. Otherwise fallback views are
     * shown and no request is made.
     */
    public void requestContents(final boolean silent) {
        if (NetworkUtil.isConnected(activity)) {
            if (ChildPrefs.hasChild(activity)) {
                if (!silent) {
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // page holds the value parsed by the last onResult, so successive calls walk
                // through the pages.
                recyclerView.startLoading();
                subscription = ContentApi.requestTypeContents(activity, contentType, ChildPrefs.get(activity), page).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContentModel>() {
                    @Override
                    public void onCompleted() {
                        // View updates happen only while the presenter is still active.
                        if (isActive()) {
                            onLoad();
                            recyclerView.setHasMore(hasMore);
                            recyclerView.finishLoading();
                            updateEmptyState();
                            errorView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.finishLoading();
                    }

                    @Override
                    public void onNext(ContentModel contentModel) {
                        ArrayList<Content> contentList = contentModel.results;
                        onResult(contentModel.next);

                        // The old progress row is removed before new rows are appended, so after
                        // onLoad it is still the last row.
                        if (stageContents.contains(progressItem)) {
                            contentAdapter.notifyItemRemoved(stageContents.indexOf(progressItem));
                            stageContents.remove(progressItem);
                        }

                        contents = ListUtils.addExclusively(contents, contentList);
                        // Only the new page is grouped. Existing rows stay, so its rows append
                        // after them.
                        groupByStage(contentList);
                    }
                });
            } else {
                // Without a child, the empty text and the error view are shown together and the
                // list is hidden.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            // Offline, a toast and the connection-error text replace both the list and the error
            // view.
            ToastUtils.networkError(activity);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.network_connection_error);
        }
    }
}
