package com.fenvezo.era.ui.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.fenvezo.era.BaseActivity;
import com.fenvezo.era.R;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ImageEvents;
import com.fenvezo.era.profile.UserProfilePresenter;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The user's profile: ProfileInfoFragment (name and image) above ProfileSettingsFragment. An image
 * chosen in the info fragment is uploaded and saved here, and "delete image" clears it.
 */
public class ProfileActivity extends BaseActivity {

    private UserProfilePresenter presenter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        presenter = new UserProfilePresenter(this);
        subscription = EventBus.observable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof ImageEvents.ImagePathEvent) {
                    presenter.uploadUserImage(((ImageEvents.ImagePathEvent) event).imagePath);
                } else if (event instanceof ImageEvents.ImageClearEvent) {
                    presenter.deleteProfileImage();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        subscription.unsubscribe();
        super.onDestroy();
    }
}
