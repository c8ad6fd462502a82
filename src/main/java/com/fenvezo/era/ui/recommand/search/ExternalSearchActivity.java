/*
 * Shows the results of one search query, passed in the launching intent under the "query" extra,
 * in a SensitiveRecyclerView driven by an ExternalSearchPresenter. onCreate builds the list and
 * presenter, requests the first page and subscribes to the app EventBus, and reaching the end of
 * the list calls onSeeMore for more results of the same query. Content updates arrive either as an
 * activity result or as bus events and go to the presenter. A ContentChangedEvent, which
 * SearchResultAdapter posts when a row's request view is tapped, makes the presenter request
 * contents for that item. onDestroy releases the presenter and drops the bus subscription.
 */
package com.fenvezo.era.ui.recommand.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ContentEvents.ContentChangedEvent;
import com.fenvezo.era.event.ContentEvents.ContentSelectedEvent;
import com.fenvezo.era.event.ContentEvents.ContentUpdatedEvent;
import com.fenvezo.era.presenter2.ExternalSearchPresenter;
import com.fenvezo.era.view.SensitiveRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

public class ExternalSearchActivity extends SearchBaseActivity implements SensitiveRecyclerView.OnSeeMoreListener {
    /**
     * Set once in onCreate from the intent and reused by onSeeMore, so later pages follow the same
     * query.
     */
    private String query;
    private ExternalSearchPresenter presenter;
    /**
     * Kept so onDestroy can unsubscribe; otherwise the bus would keep calling into the presenter
     * of a destroyed activity.
     */
    private Subscription subscription;

    private void handleResultIntent(Intent data) {
        Content content = data.getParcelableExtra("content");
        // The -1 default makes a missing position fail the check below, so only a non-null content
        // with a position of 0 or more is passed on; the position itself is not forwarded.
        int position = data.getIntExtra("position", -1);
        if (content != null && position > -1) {
            presenter.onUpdateContent(content);
        }
    }

    private void subscribeEvents() {
        // The callback receives every event posted on the bus and picks out three types by
        // instanceof; null and any other type are ignored.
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
                } else if (event instanceof ContentChangedEvent) {
                    ContentChangedEvent contentChangedEvent = (ContentChangedEvent) event;
                    // Unlike the two update events, a changed content triggers a new request
                    // rather than an in-place update.
                    presenter.requestContents(contentChangedEvent.content);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the request code is looked at.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only request code 10000 is handled; any other code falls through the switch with no
            // effect.
            case 10000:
                if (data != null) {
                    handleResultIntent(data);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommand_external_search_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.search_title);

        Intent intent = getIntent();
        // Everything below depends on the intent, so without one no presenter is built and no
        // subscription is made.
        if (intent != null) {
            SensitiveRecyclerView mSearchList = (SensitiveRecyclerView) findViewById(R.id.search_list);
            mSearchList.setHasFixedSize(true);
            mSearchList.setLayoutManager(new LinearLayoutManager(this));
            mSearchList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mSearchList.setOnSeeMoreListener(this);

            query = intent.getStringExtra("query");
            setTitle(query);
            presenter = new ExternalSearchPresenter(this, mSearchList);
            // false marks the initial request; onSeeMore repeats the call with true.
            presenter.requestExternalSearchContents(query, false);
            // Subscribing only after the presenter is assigned means the callback never sees a
            // null presenter.
            subscribeEvents();
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when onCreate had no intent, hence the null checks.
        if (presenter != null) {
            presenter.release();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onSeeMore() {
        presenter.requestExternalSearchContents(query, true);
    }
}
