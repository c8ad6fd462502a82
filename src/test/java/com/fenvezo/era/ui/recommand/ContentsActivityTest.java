/*
 * Tests ContentsActivity, which lists the contents of one EnglishStage, against TestBackend. open
 * builds the activity from stage and title extras and waits for the first page. row scrolls to a
 * position and waits until its holder exists, because layout after scrolling is not immediate. The
 * tests cover paging on scroll, switching between list and grid, keeping the "want" bookmark in
 * step between two open screens and the server, including the offline case, and sending users
 * without a child to the child editor.
 */
package com.fenvezo.era.ui.recommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.data.EnglishStage;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.children.ChildrenEditActivity;
import com.fenvezo.era.ui.recommand.adapter.GridContentAdapter;
import com.fenvezo.era.ui.recommand.adapter.ListContentAdapter;
import com.fenvezo.era.view.SensitiveRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContentsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentsActivity activity;
    private SensitiveRecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /**
     * Returns only once the adapter has at least one item, so the first page has loaded.
     */
    private void open(int stage) throws Exception {
        Intent intent = new Intent(app, ContentsActivity.class).putExtra("english_stage", new EnglishStage(stage)).putExtra("stage_name", "Stage");
        activity = Robolectric.buildActivity(ContentsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.contents_list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pagesOnScrollAndTogglesBetweenListAndGrid() throws Exception {
        TestBackend.signIn(app, true);
        open(1);
        assertEquals("Stage", activity.getTitle().toString());
        // The first load has 11 items with view type 1 at the last position; showing position 10
        // loads more, giving 14 items with type 0 at position 13.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(10));

        row(10);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(13));
        row(13);
        // About 500 ms of idling and sleeping gives any further page request time to land; the
        // count staying at 14 shows that showing the last row loads nothing more.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(14, list.getAdapter().getItemCount());

        // The toggle swaps both the adapter and the layout manager and keeps all 14 items; a
        // second click returns to the list adapter.
        shadowOf(activity).clickMenuItem(R.id.action_content_view_type);
        assertTrue(list.getAdapter() instanceof GridContentAdapter);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(14, list.getAdapter().getItemCount());
        shadowOf(activity).clickMenuItem(R.id.action_content_view_type);
        assertTrue(list.getAdapter() instanceof ListContentAdapter);
    }

    @Test
    public void bookmarkFromListAndGridUpdatesOpenScreens() throws Exception {
        TestBackend.signIn(app, true);
        open(2);
        // Keeps the first screen, then opens a second one for the same stage, so the test can
        // check that a bookmark made on one appears on both.
        ContentsActivity other = activity;
        SensitiveRecyclerView otherList = list;
        open(2);

        View want = row(0).findViewById(R.id.tv_content_menu_want);
        assertFalse(want.isSelected());
        // Offline the tap only shows the error; back online the next tap goes through.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The saved network info is put back below, so only this one tap runs offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        want.performClick();
        assertEquals(app.getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        want.performClick();
        TestBackend.waitFor(() -> row0Selected(otherList));
        assertTrue(row0Selected(otherList));
        assertTrue(row0Selected(list));
        // The server's bookmark list for the current child, page 1, now includes "Rain Day"; after
        // the grid tap below it does not.
        assertTrue(TestBackend.get("contents/0?child_id=" + ChildPrefs.get(app) + "&page=1").contains("Rain Day"));

        shadowOf(activity).clickMenuItem(R.id.action_content_view_type);
        TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // In grid mode the tap goes to the wrapper view, and it turns off the bookmark set from
        // the list.
        row(0).findViewById(R.id.content_menu_want_wrapper).performClick();
        TestBackend.waitFor(() -> !row0Selected(otherList));
        assertFalse(row0Selected(otherList));
        assertFalse(TestBackend.get("contents/0?child_id=" + ChildPrefs.get(app) + "&page=1").contains("Rain Day"));
        other.finish();
    }

    /**
     * False when row 0 is not laid out, so a wait on it simply keeps polling.
     */
    private boolean row0Selected(RecyclerView recyclerView) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        return holder != null && holder.itemView.findViewById(R.id.tv_content_menu_want).isSelected();
    }

    @Test
    public void withoutChildTheMenuOpensTheChildEditor() throws Exception {
        // Signed in with false, the user has no child, so the want tap opens ChildrenEditActivity
        // with from_external set to true.
        TestBackend.signIn(app, false);
        open(3);
        row(0).findViewById(R.id.tv_content_menu_want).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildrenEditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("from_external", false));
    }
}
