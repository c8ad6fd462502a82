/*
 * Runs keyword searches against an external search endpoint and lists the results in a recycler
 * view, paging by offset. Each onNext drops the progress row, merges the page into contents, sets
 * hasMore from whether the page had any items, and advances the offset. onCompleted renders
 * through onLoad and toggles a no-results message. requestContents sends a request for a single
 * result, then replaces that result's row with the returned content.
 */
package com.fenvezo.era.presenter2;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.model.ContentModel;
import com.fenvezo.era.presenter.PagedPresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.recommand.search.adapter.SearchResultAdapter;
import com.fenvezo.era.util2.ListUtils;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.view.SensitiveRecyclerView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ExternalSearchPresenter extends PagedPresenter {
    /**
     * Separate handle for the single-content request, so it can be cancelled in release
     * independently of the search subscription.
     */
    private Subscription requestSubscription;

    /**
     * Grows by 10 for every page received, whatever its size. The first search uses 0, then 10,
     * then 20.
     */
    private int offset = 0;
    private SearchResultAdapter searchAdapter;
    private SensitiveRecyclerView recyclerView;
    private AppCompatTextView messageView;
    private Content progressItem;

    private ArrayList<Content> contents;

    public ExternalSearchPresenter(Activity activity, SensitiveRecyclerView recyclerView) {
        super(activity);

        this.recyclerView = recyclerView;
        searchAdapter = new SearchResultAdapter(activity);
        this.recyclerView.setAdapter(searchAdapter);
        // The message view comes from the activity's layout and stays hidden until a search
        // completes.
        messageView = (AppCompatTextView) activity.findViewById(R.id.tv_search_message);
        messageView.setVisibility(View.GONE);

        contents = new ArrayList<>();
        progressItem = new Content(Content.VIEW_TYPE_PROGRESS, "progress");
    }

    @Override
    protected void onResult(String result) {
    }

    @Override
    protected void onLoad() {
        if (hasMore) {
            contents.add(progressItem);
        }
        searchAdapter.setContents(contents);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Only content already in the list, matched by Content equality, is replaced and refreshed.
     * Other content is ignored.
     */
    public void onUpdateContent(Content content) {
        int position = contents.indexOf(content);
        if (position > -1) {
            contents.set(position, content);
            searchAdapter.setContents(contents);
            searchAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void release() {
        super.release();

        if (null != requestSubscription) {
            requestSubscription.unsubscribe();
        }
    }

    /**
     * This call passes UserPrefs data rather than the child. The success toast appears on
     * completion whether or not onNext delivered a content.
     */
    public void requestContents(Content content) {
        if (NetworkUtil.isConnected(activity)) {
            showSpinner();
            requestSubscription = ContentApi.requestContent(activity, UserPrefs.get(activity), content).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Content>() {
                @Override
                public void onCompleted() {
                    hideSpinner();
                    Toast.makeText(activity, R.string.saerch_content_request_success, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void onNext(Content content) {
                    if (null != content) {
                        onUpdateContent(content);
                    }
                }
            });
        } else {
            ToastUtils.networkError(activity);
        }
    }

    public void requestExternalSearchContents(final String keyWord, final boolean silent) {
        if (NetworkUtil.isConnected(activity)) {
            if (!silent) {
                showSpinner();
            }

            recyclerView.startLoading();
            // The keyword is URI-encoded before it is handed to the API.
            subscription = ContentApi.requestExternalSearchContents(activity, Uri.encode(keyWord), ChildPrefs.get(activity), offset).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContentModel>() {
                @Override
                public void onCompleted() {
                    if (isActive()) {
                        onLoad();
                        // An empty page sets hasMore to false, so no progress row counts toward
                        // the size. An empty list here means the keyword found nothing.
                        if (contents.size() > 0) {
                            messageView.setVisibility(View.GONE);
                        } else {
                            messageView.setText(activity.getString(R.string.search_no_results, keyWord));
                            messageView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Load-more state and loading are reset even when inactive, so the recycler's
                    // loading flag does not stay set.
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
                    int size = contentList.size();
                    // Any non-empty page allows another request. Example: 10 items gives hasMore
                    // true and the next call uses offset 10. 0 items gives false, and no progress
                    // row is added.
                    hasMore = size > 0;
                    offset += 10;

                    // The old progress row is removed and the adapter notified before the merge,
                    // so the row ends up only after the newest page.
                    if (contents.contains(progressItem)) {
                        searchAdapter.notifyItemRemoved(contents.indexOf(progressItem));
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
