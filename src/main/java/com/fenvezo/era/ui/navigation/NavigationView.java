/*
 * Drawer body that lists navigation entries through a ChildInfoPresenter and keeps the child's
 * name in the menu current. onFinishInflate sets up the RecyclerView, and init then hands it to a
 * new presenter together with the selected index. While the view is attached, an EventBus
 * subscription asks the presenter to update the name on child removal, change, selection or clear
 * events. On detach the presenter is released and the subscription stopped.
 */
package com.fenvezo.era.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenvezo.era.R;
import com.fenvezo.era.event.ChildEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.presenter.ChildInfoPresenter;
import com.fenvezo.era.prefs.ChildPrefs;

import rx.Subscription;
import rx.functions.Action1;

public class NavigationView extends LinearLayout {

    private Subscription subscription;

    private RecyclerView recyclerView;

    /**
     * 아이 설정 프리젠터
     */
    private ChildInfoPresenter presenter;
    private Activity activity;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback calls the presenter without a null check, so init must run before any of these
     * events reach an attached view.
     */
    private void observeUserChanges() {
        subscription = EventBus.observable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object == null) {
                            return;
                        }
                        if (object instanceof ChildEvents.ChildRemovedEvent
                                || object instanceof ChildEvents.ChildChangedEvent
                                || object instanceof ChildEvents.ClearEvent
                                || object instanceof ChildEvents.ChildSelectedEvent) {
                            // 아이 정보가 바뀌면 메뉴의 아이 이름 업데이트
                            presenter.changeChildName();
                        }
                    }
                });
    }

    /**
     * Needs onFinishInflate to have run first, since the RecyclerView it passes to the presenter
     * is found there.
     */
    public void init(Activity activity, int selectedIndex) {
        this.activity = activity;
        presenter = new ChildInfoPresenter(activity, recyclerView, selectedIndex);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeUserChanges();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is released first, then the subscription is stopped, both before super;
        // each is guarded because init or attach may not have run.
        if (presenter != null) {
            presenter.release();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.nav_list);
        recyclerView.setHasFixedSize(true);
        // A vertical LinearLayoutManager lists the rows; setHasFixedSize tells RecyclerView that
        // content changes won't alter its own size.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Asks the presenter for child data only when ChildPrefs reports no stored child; init must
     * have set both activity and presenter first.
     */
    public void requestChild() {
        if (!ChildPrefs.hasChild(activity)) {
            presenter.requestChild();
        }
    }
}
