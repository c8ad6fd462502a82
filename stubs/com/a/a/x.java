// Stand-in for the crash-report client the app calls as com.a.a.x (not served). No report leaves
// the device: the session, its extra data and the logged exceptions are kept in memory.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class x {
    public static String apiKey;
    public static boolean sessionOpen;
    public static final Map<String, String> extraData = new LinkedHashMap<>();
    public static final List<Exception> exceptions = new ArrayList<>();

    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
        sessionOpen = true;
    }

    public static void addExtraData(String key, String value) {
        extraData.put(key, value);
    }

    public static void logException(Exception e) {
        exceptions.add(e);
    }

    public static void flush() {
        extraData.clear();
        exceptions.clear();
    }

    public static void closeSession(Context context) {
        sessionOpen = false;
    }
}
