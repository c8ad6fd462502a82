/*
 * Shows the contents of one English stage in a SensitiveRecyclerView run by a RecommendPresenter.
 * The stage and its title come from the "english_stage" and "stage_name" extras that StageAdapter
 * puts on the launching intent. onCreate builds the list and asks the presenter for the first
 * load, and the list's see-more callback asks it for more. A menu item switches between a
 * one-column list with dividers and a two-column grid, and passes the new mode to the presenter.
 * Updated Content objects arrive either in an activity result or on the shared EventBus, and both
 * paths hand them to the presenter.
 */
package com.fenvezo.era.ui.recommand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.EnglishStage;
import com.fenvezo.era.event.ContentEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.presenter2.RecommendPresenter;
import com.fenvezo.era.view.SensitiveRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

public class ContentsActivity extends ToolbarActivity implements SensitiveRecyclerView.OnSeeMoreListener {
    /**
     * Opened in subscribeEvents and kept so that onDestroy can end it.
     */
    private Subscription subscription;
    private SensitiveRecyclerView contentsList;
    /**
     * Added once in onCreate. toggleViewType removes it for the grid and adds it back for the
     * list, so it is attached only in list mode.
     */
    private DividerItemDecoration itemDecoration;
    private RecommendPresenter contentPresenter;
    /**
     * 0 is the linear list set up in onCreate and 1 is the two-column grid; toggleViewType flips
     * between the two.
     */
    private int viewType = 0;
    /**
     * Set in onCreateOptionsMenu so that toggleViewType can change its icon.
     */
    private MenuItem viewTypeItem;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommand_contents_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null) {
            EnglishStage englishStage = getIntent().getParcelableExtra("english_stage");
            setTitle(getIntent().getStringExtra("stage_name"));
            // The list and presenter are built only when a stage came with the intent. Without
            // one, the screen still gets its title and the event subscription.
            if (englishStage != null) {

                contentsList = (SensitiveRecyclerView) findViewById(R.id.contents_list);
                itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                contentsList.setHasFixedSize(true);
                contentsList.addItemDecoration(itemDecoration);
                contentsList.setLayoutManager(new LinearLayoutManager(this));
                contentsList.setOnSeeMoreListener(this);
                contentPresenter = new RecommendPresenter(this, englishStage.stage, contentsList);
                // false marks the first load; onSeeMore passes true when more is wanted.
                contentPresenter.requestContents(false);
            }
            subscribeEvents();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recommand_content_menu, menu);
        viewTypeItem = menu.findItem(R.id.action_content_view_type);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_content_view_type:
                toggleViewType();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onDestroy() {
        // Null when no stage extra arrived, because the presenter is only created in that case.
        if (contentPresenter != null) {
            contentPresenter.release();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10000 that carries data is handled; every other
        // result is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 10000:
                        if (data != null) {
                            handleResultIntent(data);
                        }
                        break;
                }
                break;
        }
    }

    @Override public void onSeeMore() {
        contentPresenter.requestContents(true);
    }

    private void handleResultIntent(Intent data) {
        Content content = data.getParcelableExtra("content");
        // -1 is the fallback when the extra is absent. The position only serves as a presence
        // check and is not passed on.
        int position = data.getIntExtra("position", -1);
        if (content != null && position > -1) {
            contentPresenter.onUpdateContent(content);
        }
    }

    private void subscribeEvents() {
        subscription = EventBus.observable().subscribe(new Action1<Object>() {
            @Override public void call(Object event) {
                if (event == null) return;

                // Both event kinds are handled the same way: the event's content goes to the
                // presenter as an update.
                if (event instanceof ContentEvents.ContentUpdatedEvent) {
                    ContentEvents.ContentUpdatedEvent e = (ContentEvents.ContentUpdatedEvent) event;
                    contentPresenter.onUpdateContent(e.content);
                } else if (event instanceof ContentEvents.ContentSelectedEvent) {
                    ContentEvents.ContentSelectedEvent e = (ContentEvents.ContentSelectedEvent) event;
                    contentPresenter.onUpdateContent(e.content);
                }
            }
        });
    }

    private void toggleViewType() {
        // Example: from 0 (list), a tap sets 1, shows ic_content_list_type, drops the divider and
        // uses a 2-column GridLayoutManager. A second tap restores the linear list, the divider
        // and ic_content_grid_type.
        if (viewType == 0) {
            viewType = 1;
            viewTypeItem.setIcon(R.drawable.ic_content_list_type);
            contentsList.removeItemDecoration(itemDecoration);
            contentsList.setLayoutManager(new GridLayoutManager(this, 2));
        } else if (viewType == 1) {
            viewType = 0;
            viewTypeItem.setIcon(R.drawable.ic_content_grid_type);
            contentsList.addItemDecoration(itemDecoration);
            contentsList.setLayoutManager(new LinearLayoutManager(this));
        }
        // The see-more listener is registered again after each layout-manager swap.
        contentsList.setOnSeeMoreListener(this);
        contentPresenter.changeViewType(viewType);
    }
}
