/*
 * Shared setup for the Robolectric tests. start resets static app state that would leak from one
 * test to the next and makes sure a backend listens on the base_url port; signIn and get call that
 * backend. waitFor drives the paused main looper while replies arrive on other threads. The
 * backend lives for the whole JVM, so data one test writes stays visible to the next.
 */
package com.fenvezo.era;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.fenvezo.era.api.ChildApi;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.data.User;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.util.HmacSigner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import rx.subjects.PublishSubject;

/**
 * Brings the stand-in backend (stubs/backend) up in its own JVM on the port of the base_url
 * setting, once per test run, and waits in Robolectric's paused looper.
 */
public final class TestBackend {
    private static Process process;

    /**
     * Call this before building any activity, since those activities pick up the bus and storage
     * roots set here.
     */
    public static synchronized void start() throws Exception {
        // Screens of earlier tests are never destroyed, so their bus subscribers are dropped here.
        Field subject = EventBus.class.getDeclaredField("subject");
        subject.setAccessible(true);
        // Found by its field name, so renaming EventBus.subject breaks every test that calls
        // start.
        subject.set(null, PublishSubject.create());
        // As on a device, the public Pictures folder lies in external storage, and FileProvider
        // forgets the folders of earlier tests.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Emptying the static cache makes FileProvider build its roots again against the storage
        // directory just set.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        if (isListening(port)) {
            return;
        }
        // Runs the backend's main class on the same Java, passing the port, keystore, the app's
        // HMAC key and the seed file; output goes to target/backend.log.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "backend.Backend",
                String.valueOf(port), "target/certs/server.p12", "changeit",
                RuntimeEnvironment.getApplication().getString(R.string.hmac_key), "stubs/backend/seed.txt")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Up to 200 polls of 50 ms, about ten seconds. It returns even if the port never opens, so
        // a dead backend shows up later as failed requests.
        for (int i = 0; i < 200 && !isListening(port); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean isListening(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Signs up a new user through the app's API and stores it, as a sign-in does; with a child,
     * adds one and stores it as the selected child.
     */
    public static User signIn(Context context, boolean withChild) {
        // A random email keeps signup from clashing with accounts that earlier tests left on the
        // shared backend.
        User user = UserApi.signup(context, UUID.randomUUID() + "@example.com", "pw1234", "Test Parent", "0100").toBlocking().first();
        UserPrefs.save(context, user);
        // Drops any child a previous test selected.
        ChildPrefs.clear(context);
        if (withChild) {
            ChildPrefs.save(context, ChildApi.addChild(context, user.id, "Mina", "20180301", "").toBlocking().first());
        }
        return user;
    }

    /**
     * A signed GET straight to the backend, for checking what the server holds.
     */
    public static String get(String path) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.base_url) + path;
        String timestamp = Long.toString(System.currentTimeMillis());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The same timestamp string goes into this header and into the signature over the full
        // URL.
        connection.setRequestProperty("X-Timestamp", timestamp);
        connection.setRequestProperty("X-Authorization", HmacSigner.getHMACCyperText(RuntimeEnvironment.getApplication(), url, timestamp));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Lets the main looper run, moving the fake clock a little each time, until the condition
     * holds or about ten seconds pass.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds runs nothing. Each of up to
        // 1000 steps runs tasks due within 10 fake ms and sleeps 10 real ms. A timeout throws
        // nothing; the assertion that follows fails instead.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
