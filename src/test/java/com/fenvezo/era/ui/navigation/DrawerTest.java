/*
 * Exercises the navigation drawer of RecommandActivity under Robolectric against TestBackend, in
 * one long sequence that shares a single signed-in user. The stored child is cleared first, so the
 * header and the menu labels are only checked after the activity has loaded a child and the main
 * looper has run. The test then walks the header link, re-selects the current screen, runs the
 * back-press sequence, and picks the library row on a second activity. The helpers text and
 * menuRow read views from whichever activity they are given.
 */
package com.fenvezo.era.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.library.LibraryActivity;
import com.fenvezo.era.ui.profile.ProfileActivity;
import com.fenvezo.era.ui.recommand.RecommandActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Shared application context, used for prefs, string resources and sign-in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String text(RecommandActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * idle the main looper before reading a row.
     */
    private TextView menuRow(RecommandActivity activity, int position) {
        RecyclerView nav = activity.findViewById(R.id.nav_list);
        return nav.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_nav_menu);
    }

    @Test
    public void headerMenuRowsAndBackPresses() throws Exception {
        TestBackend.start();
        TestBackend.signIn(app, true);
        ChildPrefs.clear(app);
        RecommandActivity activity = Robolectric.buildActivity(RecommandActivity.class).setup().get();
        // ChildPrefs was cleared just above, so the test goes on only once the activity has stored
        // a child again.
        TestBackend.waitFor(() -> ChildPrefs.hasChild(app));
        // Runs posted main-thread work so the header and rows show the loaded child.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Test Parent", text(activity, R.id.tv_nav_header_name));
        assertTrue(text(activity, R.id.tv_nav_header_email).endsWith("@example.com"));
        // Rows 0 and 2 carry the child's name, for example "Manage Mina", while rows 1 and 3 are
        // fixed strings.
        assertEquals("Manage Mina", menuRow(activity, 0).getText().toString());
        assertEquals(app.getString(R.string.nav_recommand), menuRow(activity, 1).getText().toString());
        assertEquals("Mina's library", menuRow(activity, 2).getText().toString());
        assertEquals(app.getString(R.string.nav_sns), menuRow(activity, 3).getText().toString());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("notice"));

        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // starts that happen after this point.
        activity.findViewById(R.id.tv_nav_header_name).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        ((android.view.View) menuRow(activity, 1).getParent()).performClick();
        // The 300 ms idle gives any delayed navigation time to run; picking the row for the screen
        // already shown starts nothing and keeps the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        // The back press went to the drawer; Robolectric draws nothing, so its close animation
        // is ended by hand.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(Gravity.START, false);
        // With the drawer closed, the first back press only shows the toast and the second one
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.back_pressed_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is finishing.
        RecommandActivity other = Robolectric.buildActivity(RecommandActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) menuRow(other, 2).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(LibraryActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // Picking the library row both starts LibraryActivity and finishes the current screen.
        assertTrue(other.isFinishing());
    }
}
