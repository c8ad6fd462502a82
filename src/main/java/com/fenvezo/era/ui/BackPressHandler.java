/*
 * Tracks the time of the last back press, so a single press only shows a toast and a quick second
 * press closes the activity.
 */
package com.fenvezo.era.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fenvezo.era.R;

public class BackPressHandler {
    private Context context;
    private long lastBackPressTime = 0;

    /**
     * The context must be an Activity, because onBackPressed casts it to one to finish it.
     */
    public BackPressHandler(Context context) {
        this.context = context;
    }

    private void showExitToast() {
        Toast.makeText(context, R.string.back_pressed_message, Toast.LENGTH_SHORT).show();
    }

    public void onBackPressed() {
        // A second press within 2 seconds finishes the activity
        if (System.currentTimeMillis() > lastBackPressTime + 2000) {
            // Starts a new window: presses at 10000 and 11500 ms exit, while a second press at
            // 12500 ms is past 12000, so it shows the toast again.
            lastBackPressTime = System.currentTimeMillis();
            showExitToast();
        } else {
            ((Activity) context).finish();
        }
    }
}
