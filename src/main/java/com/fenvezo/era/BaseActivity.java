package com.fenvezo.era;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.fenvezo.era.helper.AnalyticsHelper;

/**
 * Base of the app's screens. A screen with a name reports it to analytics each time it shows, and
 * the home (up) button closes it.
 */
public class BaseActivity extends AppCompatActivity {

    public String getScreenName() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String screenName = getScreenName();
        if (screenName != null) {
            AnalyticsHelper.screen(this, screenName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
