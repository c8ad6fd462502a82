/*
 * Base for screens that share the navigation drawer. onPostCreate wires the toolbar toggle, the
 * navigation view, a 250 ms fade-in of the main content, the back handler and an event-bus
 * subscription; onDestroy removes the listener and the subscription, so it relies on onPostCreate
 * having run. A drawer choice, made directly or through a PositionEvent on the bus, closes the
 * drawer and, unless it names the current screen, fades the content out and starts the chosen
 * activity after 250 ms, finishing this one.
 */
package com.fenvezo.era.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.fenvezo.era.BaseActivity;
import com.fenvezo.era.R;
import com.fenvezo.era.ui.BackPressHandler;
import com.fenvezo.era.event.ChildListEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ImageEvents;
import com.fenvezo.era.ui.children.ChildrenActivity;
import com.fenvezo.era.ui.library.LibraryActivity;
import com.fenvezo.era.ui.navigation.NavigationView;
import com.fenvezo.era.ui.recommand.RecommandActivity;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseDrawerActivity extends BaseActivity {

    private BackPressHandler backPressHandler;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private Subscription navigationSubscription;

    /**
     * Unknown orders leave intent null and do nothing; otherwise the new screen replaces this one
     * instead of stacking on it.
     */
    private void navigateTo(int order) {
        Intent intent = null;
        // Navigation order: 0 children, 1 recommendations, 2 library
        switch (order) {
            case 0:
                intent = new Intent(this, ChildrenActivity.class);
                break;
            case 1:
                intent = new Intent(this, RecommandActivity.class);
                break;
            case 2:
                intent = new Intent(this, LibraryActivity.class);
                break;
        }

        if(intent != null) {
            startActivity(intent);
            finish();
        }
    }

    private void subscribeNavigation() {
        navigationSubscription = EventBus.observable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(o != null) {
                    // An ImageAddedEvent closes this screen, and a PositionEvent is handled as a
                    // drawer selection.
                    if (o instanceof ImageEvents.ImageAddedEvent) {
                        finish();
                    } else if (o instanceof ChildListEvents.PositionEvent) {
                        ChildListEvents.PositionEvent event = (ChildListEvents.PositionEvent) o;
                        onNavigationItemSelected(event.position);
                    }
                }
            }
        });
    }

    private void initNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.init(this, getNavigationId());
        navigationView.requestChild();
    }

    /**
     * Subclasses return their own position in navigateTo's numbering; it is compared with the
     * selected position so that choosing the current screen does not reopen it.
     */
    protected abstract int getNavigationId();

    @Override
    public void onBackPressed() {
        // The first back press only closes an open drawer; otherwise BackPressHandler decides.
        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START);
        else backPressHandler.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        drawerLayout.removeDrawerListener(drawerToggle);
        if(navigationSubscription != null) navigationSubscription.unsubscribe();
        super.onDestroy();
    }

    public void onNavigationItemSelected(final int position) {
        final boolean isCurrent = position == getNavigationId();
        // The 250 ms delay lets the drawer close and the 150 ms fade-out finish before the switch.
        // Example: on the screen whose id is 0, choosing 2 fades the content, starts
        // LibraryActivity and finishes this one, while choosing 0 only closes the drawer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() { if(!isCurrent) navigateTo(position); }
        }, 250);

        if(!isCurrent) {
            View view = findViewById(R.id.main_content);
            if(view != null) {
                view.animate().alpha(0F).setDuration(150);
            }
        }

        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        initNavigationView();
        View view = findViewById(R.id.main_content);
        if(view != null) {
            // Alpha is reset to 0 first, so the content fades in on every creation.
            view.setAlpha(0F);
            view.animate().alpha(1F).setDuration(250);
        }

        backPressHandler = new BackPressHandler(this);
        subscribeNavigation();
        // Subscribes this device to the "notice" messaging topic each time a drawer screen is
        // created.
        FirebaseMessaging.getInstance().subscribeToTopic("notice");
    }

}
