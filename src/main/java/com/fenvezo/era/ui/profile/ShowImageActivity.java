/*
 * Full-screen view of the user's profile picture, loaded from UserPrefs, with an up button that
 * closes the screen through the activity transition. On Lollipop and newer, the image gets the
 * "profile_image" transition name so that a shared-element transition can target it. On older
 * versions the entry animation is turned off instead.
 */
package com.fenvezo.era.ui.profile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.fenvezo.era.BaseActivity;
import com.fenvezo.era.R;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.prefs.UserPrefs;

public class ShowImageActivity extends BaseActivity {

    @Override
    public String getScreenName() {
        return "User-Show-Image";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_show_image_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title leaves only the up arrow in the toolbar.
        setTitle("");

        final ImageView detailImage = (ImageView) findViewById(R.id.iv_profile_image);

        final Intent intent = getIntent();
        if (intent != null) {
            ImageLoader.load(this, detailImage, UserPrefs.get(this, "profile_image"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setTransitionName(detailImage, "profile_image");
            } else {
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finishAfterTransition plays the reverse transition where the platform supports it
            // before finishing; super still runs afterwards.
            ActivityCompat.finishAfterTransition(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
