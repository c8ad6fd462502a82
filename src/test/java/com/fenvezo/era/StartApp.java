/*
 * Starts the backend and runs LaunchActivity through create, start and resume. It then waits until
 * the activity finishes and prints the class of the activity it started.
 */
package com.fenvezo.era;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvezo.era.ui2.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host: Robolectric runs LaunchActivity against the stand-in backend and
 * prints the screen it lands on. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestBackend.start();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        TestBackend.waitFor(() -> launch.get().isFinishing());
        // peekNextStartedActivity leaves the intent queued; if the launch never finishes within
        // waitFor's limit, this can be null and "nothing" is printed.
        Intent next = shadowOf(launch.get()).peekNextStartedActivity();
        System.out.println("LaunchActivity opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }
}
