/*
 * Sends Google Analytics screen views and events through the tracker held by the application
 * object, and looks the tracker up again from the given activity on every call.
 */
package com.fenvezo.era.helper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvezo.era.TrackingApplication;

public class AnalyticsHelper {

    /**
     * Casts the application to TrackingApplication, so an activity running under any other
     * application class throws ClassCastException here.
     */
    public static Tracker getTracker(Activity activity) {
        TrackingApplication application = (TrackingApplication) activity.getApplication();
        return application.getDefaultTracker();
    }

    public static void screen(Activity activity, String name) {
        Tracker mTracker = getTracker(activity);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void send(Activity activity, String category, String action, String label) {
        Tracker mTracker = getTracker(activity);
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Drops the event silently when context is null or is not an Activity.
     */
    public static void send(Context context, String category, String action, String label) {
        if(context != null) {
            if(context instanceof Activity) {
                send((Activity)context, category, action, label);
            }
        }
    }
}
