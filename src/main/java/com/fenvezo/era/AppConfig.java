package com.fenvezo.era;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Build facts read from the installed package.
 */
public class AppConfig {
    public static final int SIGNED_MODE_DEBUG = 100;
    public static final int SIGNED_MODE_RELEASE = 200;

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A release build is one that is not debuggable.
     */
    public static boolean isReleaseMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static int getSignedMode(Context context) {
        return isReleaseMode(context) ? SIGNED_MODE_RELEASE : SIGNED_MODE_DEBUG;
    }
}
