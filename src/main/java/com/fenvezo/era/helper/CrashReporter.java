/*
 * Wraps static calls to x behind an enabled check, which is true in release mode or when a boolean
 * resource flag is set. init reads the key from a string resource and, only when enabled, passes
 * it to x and sets isInitialized; release clears it again. The extra-data helpers are guarded by
 * isEnabled or isInitialized, while the two exception senders call x unconditionally.
 */
package com.fenvezo.era.helper;

import android.content.Context;

import com.a.a.x;
import com.fenvezo.era.AppConfig;
import com.fenvezo.era.R;

public class CrashReporter {

    public static String API_KEY;
    /**
     * Static flag shared by every caller; set by either init overload and cleared by release, each
     * only when enabled.
     */
    public static boolean isInitialized = false;

    /**
     * Records the count only after init has succeeded, e.g. 12 becomes "Book : 12".
     */
    public static void booksInShelf(Context context, int bookCount) {
        if(isInitialized(context)) {
            x.addExtraData("BooksInShelf", "Book : " + bookCount);
        }
    }

    public static void init(Context context) {
        API_KEY = context.getString(R.string.mint_key);
        if(isEnabled(context)) {
            x.initAndStartSession(context, API_KEY);
            isInitialized = true;
        }
    }

    public static void init(Context context, String bookId, String bookTitle) {
        // API_KEY is read before the enabled check, so it is set after any init call, enabled or
        // not.
        API_KEY = context.getString(R.string.mint_key);
        if(isEnabled(context)) {
            x.initAndStartSession(context, API_KEY);
            // "Debug" is recorded as "true" only in the debug signed mode.
            x.addExtraData("Debug", String.valueOf(AppConfig.getSignedMode(context) == AppConfig.SIGNED_MODE_DEBUG ));
            x.addExtraData("BookID", bookId);
            x.addExtraData("BookTitle", bookTitle);
            isInitialized = true;
        }
    }

    public static boolean isEnabled(Context context) {
        return AppConfig.isReleaseMode(context) || context.getResources().getBoolean(R.bool.mint_enable);
    }

    /**
     * True only when the check is enabled now and init has run since the last release.
     */
    public static boolean isInitialized(Context context) {
        return (AppConfig.isReleaseMode(context) || context.getResources().getBoolean(R.bool.mint_enable)) && isInitialized;
    }

    public static void lastBreath(Context context, int sequence) {
        if(isEnabled(context)) {
            x.addExtraData("PageNumber", "P. " + sequence);
        }
    }

    public static void release(Context context) {
        if(isEnabled(context)) {
            x.flush();
            x.closeSession(context);
            isInitialized = false;
        }
    }

    /**
     * Runs on a new minimum-priority thread so the caller returns at once; the three extra values
     * are passed as strings before the exception.
     */
    public static void sendDownloadException(final Exception e, final String url, final int from, final long latency) {
        new Thread() {
            public void run() {
                setPriority(Thread.MIN_PRIORITY);
                x.addExtraData("Download Url", url);
                x.addExtraData("Download From", String.valueOf(from));
                x.addExtraData("Download Latency", String.valueOf(latency));
                x.logException(e);
            }
        }.start();
    }

    public static void sendException(Exception e) {
        x.logException(e);
    }
}
