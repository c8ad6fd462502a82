package com.fenvezo.era.ui.children;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Child;
import com.fenvezo.era.event.ChildEvents;
import com.fenvezo.era.event.ChildListEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.presenter.child.ChildListPresenter;
import com.fenvezo.era.ui2.BaseDrawerActivity;
import com.fenvezo.era.util2.Navigator;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Drawer screen 0: the user's children. A tap selects a child, a long press deletes one after the
 * user confirms, and the add button opens the child editor.
 */
public class ChildrenActivity extends BaseDrawerActivity implements View.OnClickListener {

    private ChildListPresenter presenter;
    private Subscription subscription;

    @Override
    protected int getNavigationId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_activity);

        RecyclerView childList = (RecyclerView) findViewById(R.id.children_list);
        childList.setLayoutManager(new LinearLayoutManager(this));
        presenter = new ChildListPresenter(this, childList, (AppCompatTextView) findViewById(R.id.tv_children_empty));
        // The plural title; the presenter sets it again as children are added or deleted.
        presenter.setTitle(0);
        findViewById(R.id.tv_child_add).setOnClickListener(this);

        subscribeEvents();
        presenter.requestChildren();
    }

    private void subscribeEvents() {
        subscription = EventBus.observable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof ChildListEvents.ChildPositionEvent) {
                    presenter.selectChild(((ChildListEvents.ChildPositionEvent) event).child);
                } else if (event instanceof ChildListEvents.ChildEvent) {
                    confirmDelete(((ChildListEvents.ChildEvent) event).child);
                } else if (event instanceof ChildEvents.ChildRemovedEvent) {
                    presenter.onAddChild((ChildEvents.ChildRemovedEvent) event);
                } else if (event instanceof ChildEvents.ChildChangedEvent) {
                    presenter.onEditChild((ChildEvents.ChildChangedEvent) event);
                }
            }
        });
    }

    private void confirmDelete(final Child child) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.user_child_delete_confirm, child.name))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteChild(child);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        Navigator.editChild(this, null, false);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
