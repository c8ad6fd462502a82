/*
 * Checks which screen names reach the analytics tracker as screens open and library tabs change,
 * and that crash reporting starts once the app is no longer debuggable.
 */
package com.fenvezo.era.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.view.ViewPager;

import com.a.a.x;
import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.TrackingApplication;
import com.fenvezo.era.ui.library.LibraryActivity;
import com.fenvezo.era.ui.profile.edit.ProfileEditActivity;
import com.fenvezo.era.ui.recommand.RecommandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String lastScreen() {
        // Reads the tracker's "&cd" value, which each assertion compares with a screen name right
        // after that screen opens.
        return ((TrackingApplication) app).getDefaultTracker().get("&cd");
    }

    @Test
    public void namedScreensAndLibraryTabsAreReported() throws Exception {
        TestBackend.start();
        // The screens below load the signed-in user and the selected child, so both must exist
        // first.
        TestBackend.signIn(app, true);
        Robolectric.buildActivity(RecommandActivity.class).setup();
        assertEquals("Recommand", lastScreen());
        Robolectric.buildActivity(ProfileEditActivity.class, new Intent(app, ProfileEditActivity.class).putExtra("profile_edit", 0)).setup();
        assertEquals("User-Profile-Edit", lastScreen());

        // Tab changes report as well: moving to page 1 and back to page 0 each sends that tab's
        // name.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ((ViewPager) library.findViewById(R.id.main_content)).setCurrentItem(1);
        assertEquals("Library-Recorded", lastScreen());
        ((ViewPager) library.findViewById(R.id.main_content)).setCurrentItem(0);
        assertEquals("Library-Bookmark", lastScreen());
    }

    @Test
    public void crashReportingStartsOnlyInReleaseOrWhenEnabled() {
        assertEquals(app.getString(R.string.mint_key), CrashReporter.API_KEY);
        assertFalse(CrashReporter.isInitialized);
        assertFalse(x.sessionOpen);

        // Clearing FLAG_DEBUGGABLE makes the app look like a release build before init runs.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        CrashReporter.init(app);
        assertTrue(CrashReporter.isInitialized);
        assertTrue(x.sessionOpen);
        // release must undo the session that init opened.
        CrashReporter.release(app);
        assertFalse(x.sessionOpen);
    }
}
