/*
 * Shows long-duration toasts from text, from a string resource, or from the app's network-error
 * string.
 */
package com.fenvezo.era.util2;

import android.content.Context;
import android.widget.Toast;

import com.fenvezo.era.R;

public class ToastUtils {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
    }

    public static void networkError(Context context) {
        Toast.makeText(context, R.string.network_connection_error, Toast.LENGTH_LONG).show();
    }
}
