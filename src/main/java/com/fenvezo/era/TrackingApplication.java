package com.fenvezo.era;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fenvezo.era.helper.CrashReporter;
import com.fenvezo.era.network.ApiClient;

/**
 * The application: points the API client at the backend before any service is built, starts the
 * crash reporter, and hands out the one analytics tracker.
 */
public class TrackingApplication extends Application {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.setBaseUrl(this);
        CrashReporter.init(this);
    }

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
