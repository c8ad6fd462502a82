/*
 * Runs LibraryActivity with its bookmarked, recorded and stats tabs against the backend's seeded
 * content. It checks tab counts, stage-grouped rows, what happens when RecordActivity hands back a
 * record, and the states with no data or no child. Each test signs in a fresh user and writes
 * bookmarks and records through ContentApi before opening the screen. Results from RecordActivity
 * are delivered by hand with receiveResult.
 */
package com.fenvezo.era.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.Record;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.children.ChildrenEditActivity;
import com.fenvezo.era.ui.profile.ProfileStatsFragment;
import com.fenvezo.era.util2.Navigator;
import com.todddavies.components.progressbar.ProgressWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LibraryActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test signs in its own user, so only the backend is started here.
        TestBackend.start();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Waits until the bookmark tab shows a non-zero count; with no bookmark, this runs to
        // waitFor's limit.
        TestBackend.waitFor(() -> tab(0).contains("(") && !tab(0).contains("(0)"));
    }

    private String tab(int index) {
        return ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).getText().toString();
    }

    private View tabView(int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Tab fragments are told apart by their "type" argument: 0 for bookmarked and 1 for
            // recorded, as the tests use them.
            if (fragment instanceof LibraryTabFragment && fragment.getArguments().getInt("type") == type) {
                return fragment.getView();
            }
        }
        // Null when no such fragment exists, and list then fails on it.
        return null;
    }

    private RecyclerView list(int type) {
        return tabView(type).findViewById(R.id.library_list);
    }

    private String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsGroupByStageAndFollowBookmarksAndRecords() throws Exception {
        TestBackend.signIn(app, true);
        int child = ChildPrefs.get(app);
        ContentApi.addBookmark(app, child, "9780000001000").toBlocking().first();
        ContentApi.addBookmark(app, child, "9780000002000").toBlocking().first();
        // One record besides the two bookmarks gives tab counts of 2 and 1.
        ContentApi.writeRecord(app, child, "9780000003000", "20240101", 2.0).toBlocking().first();
        open();

        assertEquals("Mina's library", activity.getTitle().toString());
        assertEquals("Bookmarked (2)", tab(0));
        assertEquals("Recorded (1)", tab(1));
        RecyclerView bookmarked = list(0);
        // Four rows: each stage has a header row with its count, followed by its books, so a
        // header at 0, a book at 1, a header at 2 and a book at 3.
        TestBackend.waitFor(() -> bookmarked.getAdapter().getItemCount() == 4 && bookmarked.findViewHolderForAdapterPosition(3) != null);
        assertEquals("Pre-reader (1)", row(bookmarked, 0, R.id.tv_content_stage));
        assertEquals("The Cat Who Sang", row(bookmarked, 1, R.id.tv_content_title));
        assertEquals("Early reader (1)", row(bookmarked, 2, R.id.tv_content_stage));
        assertEquals("Rain Day", row(bookmarked, 3, R.id.tv_content_title));

        // Removing the first book's bookmark drops its whole stage group, leaving the header and
        // book of the other: two rows.
        bookmarked.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content_menu_want).performClick();
        TestBackend.waitFor(() -> bookmarked.getAdapter().getItemCount() == 2);
        assertEquals("Early reader (1)", row(bookmarked, 0, R.id.tv_content_stage));
        assertEquals("Bookmarked (1)", tab(0));

        // A new record of the bookmarked "Rain Day" comes back from RecordActivity.
        bookmarked.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_content_cover).performClick();
        // Tapping the cover started RecordActivity for a result; the test writes the record itself
        // and returns what that screen would.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Type 0, page 1 now holds only the remaining bookmark, so its first result is that book.
        Content rainDay = ContentApi.requestTypeContents(app, 0, child, 1).toBlocking().first().results.get(0);
        Record record = ContentApi.writeRecord(app, child, rainDay.isbn, "20240102", 1.0).toBlocking().first();
        rainDay.record = record;
        rainDay.is_bookmarked = false;
        // Position 1 is the book's row in the bookmark list, and is_edit false makes this a new
        // record.
        Intent result = new Intent().putExtra("content", rainDay).putExtra("position", 1).putExtra("is_edit", false);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bookmarked (0)", tab(0));
        assertEquals("Recorded (2)", tab(1));
        // The returned content leaves the bookmark list empty and moves to the recorded one,
        // updating both tab counts.
        assertEquals(0, bookmarked.getAdapter().getItemCount());
        RecyclerView recorded = list(1);
        // Four rows here means the two recorded books sit in two stage groups.
        TestBackend.waitFor(() -> recorded.getAdapter().getItemCount() == 4);
        assertEquals(4, recorded.getAdapter().getItemCount());

        // Reopened, the library asks the server again: the recorded book is no longer bookmarked.
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestBackend.waitFor(() -> tab(1).equals("Recorded (2)") && tabView(0).findViewById(R.id.tv_library_empty).isShown());
        assertEquals("Bookmarked (0)", tab(0));
        assertTrue(tabView(0).findViewById(R.id.tv_library_empty).isShown());
    }

    /** Hands a record of the content back from RecordActivity, as the cover's tap starts it. */
    private void deliverRecord(Content content, boolean edit) {
        // Starts the same for-result activity a cover tap does, so the result below matches a real
        // request.
        Navigator.record(activity, content, edit, 0);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("content", content).putExtra("position", 0).putExtra("is_edit", edit);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordedTabFillsFromEmptyAndKeepsAnEditedRecord() throws Exception {
        TestBackend.signIn(app, true);
        int child = ChildPrefs.get(app);
        Content cat = ContentApi.addBookmark(app, child, "9780000001000").toBlocking().first();
        Content rainDay = ContentApi.addBookmark(app, child, "9780000002000").toBlocking().first();
        open();
        // With bookmarks only, the recorded tab shows its empty text.
        View empty = tabView(1).findViewById(R.id.tv_library_empty);
        TestBackend.waitFor(empty::isShown);

        cat.record = ContentApi.writeRecord(app, child, cat.isbn, "20240101", 1.0).toBlocking().first();
        cat.is_bookmarked = false;
        // A first record turns the empty recorded tab into a list.
        deliverRecord(cat, false);
        RecyclerView recorded = list(1);
        assertFalse(empty.isShown());
        assertTrue(recorded.isShown());

        // The edited record survives the rebuild that another book's new record brings.
        Content edited = ContentApi.requestTypeContents(app, 1, child, 1).toBlocking().first().results.get(0);
        // Changed only on this local object, never on the server, so the row below shows the list
        // kept the edited copy.
        edited.record.total_time = 2.0;
        deliverRecord(edited, true);
        rainDay.record = ContentApi.writeRecord(app, child, rainDay.isbn, "20240102", 1.0).toBlocking().first();
        rainDay.is_bookmarked = false;
        // A new record of another book rebuilds the recorded list.
        deliverRecord(rainDay, false);
        TestBackend.waitFor(() -> recorded.getAdapter().getItemCount() == 4 && recorded.findViewHolderForAdapterPosition(3) != null);
        assertEquals("The Cat Who Sang", row(recorded, 1, R.id.tv_content_title));
        // 2.0 is shown as "2 hours", while the server still holds 1.0 for this record.
        assertEquals("Time: 2 hours", row(recorded, 1, R.id.tv_content_record_time));
    }

    @Test
    public void statsTabShowsTheWheelAndTextsOrTheEmptyStates() throws Exception {
        TestBackend.signIn(app, true);
        // One record of 2.0 hours gives the description below and a wheel progress of 2.
        ContentApi.writeRecord(app, ChildPrefs.get(app), "9780000003001", "20240101", 2.0).toBlocking().first();
        openStats();
        TestBackend.waitFor(() -> activity.findViewById(R.id.stats_content) != null && activity.findViewById(R.id.stats_content).isShown());
        assertEquals("Mina's reading", ((TextView) activity.findViewById(R.id.tv_stats_title)).getText().toString());
        assertEquals("2 hours of reading, 1 books in all", ((TextView) activity.findViewById(R.id.tv_stats_desc)).getText().toString());
        assertEquals(2, ((ProgressWheel) activity.findViewById(R.id.pw_read_stats)).getProgress());

        // A new user with a child but no records gets the empty stats message.
        TestBackend.signIn(app, true);
        openStats();
        TestBackend.waitFor(() -> activity.findViewById(R.id.tv_profile_stats_msg).isShown());
        assertEquals(app.getString(R.string.library_empty_stat), ((TextView) activity.findViewById(R.id.tv_profile_stats_msg)).getText().toString());
    }

    private void openStats() throws Exception {
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_content)).setCurrentItem(2);
        // Page 2 is the stats tab; idling lets it run its posted setup after the switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutChildTheTabsOfferToAddOne() throws Exception {
        TestBackend.signIn(app, false);
        openStats();
        // Without a child, the title falls back to the plain library name.
        assertEquals(app.getString(R.string.nav_library), activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.tv_profile_stats_child_add).isShown());
        View add = tabView(0).findViewById(R.id.tv_library_child_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Both the stats and bookmark tabs offer to add a child, and the button opens
        // ChildrenEditActivity.
        add.performClick();
        assertEquals(ChildrenEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
