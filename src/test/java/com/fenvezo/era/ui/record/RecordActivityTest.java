/*
 * Tests the reading-record screen as a user reaches it: openFromCover opens stage 3's contents,
 * taps the first cover and builds RecordActivity from the intent started for a result. The helpers
 * pick a time from a list dialog, pick a date in the date picker and press Done. Done must finish
 * the screen with RESULT_OK and hand back a result intent. The tests write and then edit a record,
 * send a rating that reaches the contents list, and refuse to save when the user has no child.
 */
package com.fenvezo.era.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.EnglishStage;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.recommand.ContentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentsActivity contents;
    /**
     * Set by openFromCover so tests can read the contents rows after the record screen reports
     * back.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** Opens stage 3's contents and taps the first cover, as a user starts a record. */
    private RecordActivity openFromCover() throws Exception {
        Intent intent = new Intent(app, ContentsActivity.class).putExtra("english_stage", new EnglishStage(3));
        contents = Robolectric.buildActivity(ContentsActivity.class, intent).setup().get();
        list = contents.findViewById(R.id.contents_list);
        TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_content_cover).performClick();
        // Robolectric only queues started intents, so the record screen is built from the one the
        // cover tap started for a result.
        return Robolectric.buildActivity(RecordActivity.class, shadowOf(contents).getNextStartedActivityForResult().intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void chooseTime(RecordActivity record, int index) {
        record.findViewById(R.id.tv_record_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items are clicked by position: position 2 gives 1 hour, and position 4 later gives a
        // total_time of 2.0.
        dialog.getListView().performItemClick(null, index, index);
    }

    private void pickDate(int year, int month, int day) {
        // Callers open the picker first by clicking the date label, so it is the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so labels and toasts are set before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent done(RecordActivity record) throws Exception {
        record.findViewById(R.id.tv_record_done).performClick();
        TestBackend.waitFor(record::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        return shadowOf(record).getResultIntent();
    }

    @Test
    public void writesARecordThenUpdatesIt() throws Exception {
        TestBackend.signIn(app, true);
        RecordActivity record = openFromCover();
        assertEquals("Castle Keys", record.getTitle().toString());
        assertEquals("Cara Dunn / Oak Leaf", text(record, R.id.tv_content_author_publisher));
        assertEquals("Castle Keys in five short chapters.", text(record, R.id.tv_content_desc));

        record.findViewById(R.id.tv_record_done).performClick();
        assertEquals(app.getString(R.string.record_time_required), ShadowToast.getTextOfLatestToast());

        chooseTime(record, 2);
        assertEquals("1 hour", text(record, R.id.tv_record_time));
        record.findViewById(R.id.tv_record_date).performClick();
        // 1 January of next year lies in the future and is refused with a toast.
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals(app.getString(R.string.invalid_record_date), ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.tv_record_date).performClick();
        // DatePickerDialog months start at 0, so (2024, 4, 5) is 5 May 2024, shown as 2024.05.05
        // and returned as 20240505.
        pickDate(2024, 4, 5);
        assertEquals("2024.05.05", text(record, R.id.tv_record_date));

        Intent result = done(record);
        // A new record reports is_edit false and the tapped row's position, 0. total_time is in
        // hours: 1.0 for the 1 hour choice.
        assertFalse(result.getBooleanExtra("is_edit", true));
        assertEquals(0, result.getIntExtra("position", -1));
        Content recorded = result.getParcelableExtra("content");
        assertEquals("20240505", recorded.record.last_date);
        assertEquals(1.0, recorded.record.total_time, 0);

        // The result is handed to ContentsActivity as if RecordActivity had returned; after
        // idling, row 0 shows the new time and date.
        shadowOf(contents).receiveResult(shadowOf(contents).getNextStartedActivity(), Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(app.getString(R.string.content_info_time, "1 hour"), ((TextView) row.findViewById(R.id.tv_content_record_time)).getText().toString());
        assertEquals(app.getString(R.string.content_info_date, "2024.05.05"), ((TextView) row.findViewById(R.id.tv_content_record_date)).getText().toString());

        row.findViewById(R.id.tv_content_menu_recorded).performClick();
        // The row's recorded menu reopens the record screen flagged as an update, preloaded with
        // the saved time and date.
        Intent again = shadowOf(contents).getNextStartedActivityForResult().intent;
        assertTrue(again.getBooleanExtra("is_update_record", false));
        RecordActivity edit = Robolectric.buildActivity(RecordActivity.class, again).setup().get();
        assertEquals("1 hour", text(edit, R.id.tv_record_time));
        assertEquals("2024.05.05", text(edit, R.id.tv_record_date));
        chooseTime(edit, 4);
        Intent edited = done(edit);
        assertTrue(edited.getBooleanExtra("is_edit", false));
        // The backend's first page of stage 3 for this child must now hold a total_time of 2.0.
        assertTrue(TestBackend.get("contents?stage=3&child_id=" + ChildPrefs.get(app) + "&page=1").contains("\"total_time\":2.0"));
    }

    @Test
    public void ratingIsSentAndReachesTheList() throws Exception {
        TestBackend.signIn(app, true);
        RecordActivity record = openFromCover();
        RatingBar bar = record.findViewById(R.id.rb_content_rating);
        // A right arrow key raises the bar by one step, and that alone sends the rating; Done is
        // never pressed.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.record_content_rating_success), ShadowToast.getTextOfLatestToast());
        // The rating reaches the contents list still open behind, with no result intent, so the
        // row is polled until its rating view shows.
        TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_rating).getVisibility() == View.VISIBLE);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(String.format("%.1f", bar.getRating()), ((TextView) row.findViewById(R.id.tv_content_rating)).getText().toString());
    }

    @Test
    public void withoutChildNothingIsSaved() throws Exception {
        TestBackend.signIn(app, false);
        RecordActivity record = openFromCover();
        // Even with a time chosen, Done stops at the missing child: a toast appears and the screen
        // stays open.
        chooseTime(record, 0);
        record.findViewById(R.id.tv_record_done).performClick();
        assertEquals(app.getString(R.string.user_child_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());
    }
}
