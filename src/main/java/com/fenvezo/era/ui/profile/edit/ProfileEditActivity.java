/*
 * Screen that hosts one profile edit fragment, chosen by the intent's "profile_edit" extra: 0, 1
 * and 3 open the text editor for that index, and 2 opens the password editor. It listens on the
 * app event bus and closes itself on image updated or removed events. The subscription made in
 * onCreate is cancelled in onDestroy. Opening and closing use paired slide animations.
 */
package com.fenvezo.era.ui.profile.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenvezo.era.BaseActivity;
import com.fenvezo.era.R;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ImageEvents;

import rx.Subscription;
import rx.functions.Action1;

public class ProfileEditActivity extends BaseActivity {

    private Subscription subscription;

    @Override
    public String getScreenName() {
        return "User-Profile-Edit";
    }

    private void subscribeToEvents() {
        // Kept so onDestroy can unsubscribe; otherwise the callback would outlive the activity.
        subscription = EventBus.observable().subscribe(new Action1<Object>() {

            @Override
            public void call(Object event) {
                if (event == null) {
                    return;
                }

                if (event instanceof ImageEvents.ImageUpdatedEvent || event instanceof ImageEvents.ImageRemovedEvent) {
                    finish();
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_edit_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment toAdd = null;
            // A missing extra gives -1, which matches no case and leaves the container empty.
            int editIndex = getIntent().getIntExtra("profile_edit", -1);

            switch(editIndex) {
            case 0:  // fall through
            case 1: // fall through
            case 3:
                toAdd = TextEditFragment.newInstance(editIndex);
                break;
            case 2:
                toAdd = PasswordEditFragment.newInstance();
                break;
            }

            if (toAdd != null) {
                // Uses replace, not add, so a fragment restored after recreation is swapped out
                // rather than stacked beneath a new one.
                transaction.replace(R.id.edit_contents, toAdd).commit();
            }
        }

        subscribeToEvents();
        overridePendingTransition(R.anim.slide_in, R.anim.step_back);
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit animation applies to every way this screen closes.
        overridePendingTransition(R.anim.step_in, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow simply finishes this screen, with the same exit animation, instead of
        // navigating to a parent screen.
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
