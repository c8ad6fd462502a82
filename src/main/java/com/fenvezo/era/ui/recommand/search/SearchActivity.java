/*
 * Lets the user type queries in a SearchBarFragment and lists the results in a
 * SensitiveRecyclerView through a SearchPresenter. The activity registers itself as the fragment's
 * OnSearchListener, as the list's see-more listener and as click listener for the external search
 * view. Each new query clears the presenter and requests the first page, and onSeeMore asks for
 * more results of the stored query. Content updates from an activity result or from the EventBus
 * go to the presenter. The externalSearchRequested flag links onClick, onPause and onResume, so
 * the bus subscription is dropped while the external search is in front and restored on return.
 */
package com.fenvezo.era.ui.recommand.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ContentEvents.ContentSelectedEvent;
import com.fenvezo.era.event.ContentEvents.ContentUpdatedEvent;
import com.fenvezo.era.presenter2.SearchPresenter;
import com.fenvezo.era.view.SensitiveRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

public class SearchActivity extends SearchBaseActivity implements View.OnClickListener, OnSearchListener, SensitiveRecyclerView.OnSeeMoreListener {
    /**
     * Null until the first onSearch; afterwards it holds the last submitted query.
     */
    private String query;
    private SearchPresenter presenter;
    private Subscription subscription;
    /**
     * Set in onClick before the external search starts, read in onPause to decide whether to
     * unsubscribe, and cleared in onResume.
     */
    private boolean externalSearchRequested = false;

    private void handleResultIntent(Intent data) {
        Content content = data.getParcelableExtra("content");
        // A missing position reads as -1 and fails the check, so only results with both a content
        // and a position of 0 or more update the presenter.
        int position = data.getIntExtra("position", -1);
        if (content != null && position > -1) {
            presenter.onUpdateContent(content);
        }
    }

    private void subscribeEvents() {
        subscription = EventBus.observable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event == null) {
                    return;
                }
                if (event instanceof ContentUpdatedEvent) {
                    ContentUpdatedEvent contentUpdatedEvent = (ContentUpdatedEvent) event;
                    presenter.onUpdateContent(contentUpdatedEvent.content);
                } else if (event instanceof ContentSelectedEvent) {
                    ContentSelectedEvent contentSelectedEvent = (ContentSelectedEvent) event;
                    presenter.onUpdateContent(contentSelectedEvent.content);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only request code 10000 with RESULT_OK and non-null data is processed.
            case 10000:
                if (data != null) {
                    handleResultIntent(data);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_external_search:
                // Must be set before startExternalSearch, so the pause that follows sees it and
                // unsubscribes.
                externalSearchRequested = true;
                startExternalSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommand_search_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SearchBarFragment searchBarFragment = (SearchBarFragment) getSupportFragmentManager().findFragmentById(R.id.f_search_bar);
        // The fragment is looked up by id in this layout, so it must be declared there; the
        // queries it submits come back through onSearch.
        searchBarFragment.setOnSearchListener(this);
        findViewById(R.id.tv_external_search).setOnClickListener(this);

        SensitiveRecyclerView mSearchList = (SensitiveRecyclerView) findViewById(R.id.search_list);
        mSearchList.setHasFixedSize(true);
        mSearchList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchList.setOnSeeMoreListener(this);
        // Unlike the external screen, no request is made here, so the list stays empty until the
        // first query.
        presenter = new SearchPresenter(this, mSearchList);
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stop handling events while the external search screen is in front
        if (externalSearchRequested && subscription != null) {
            // The field keeps the unsubscribed object; onResume replaces it with a new
            // subscription.
            subscription.unsubscribe();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the external search: listen for events again
        if (externalSearchRequested) {
            // Reset before resubscribing, so a later ordinary pause leaves the subscription
            // running.
            externalSearchRequested = false;
            subscribeEvents();
        }
    }

    @Override
    public void onSearch(String query) {
        this.query = query;
        // The presenter is cleared before the first page is requested with false; onSeeMore passes
        // true for further results.
        presenter.clear();
        setQuery(this.query);
        presenter.requestSearchContents(this.query, false);
    }

    @Override
    public void onSeeMore() {
        // query is still null if no search has run yet.
        presenter.requestSearchContents(query, true);
    }
}
