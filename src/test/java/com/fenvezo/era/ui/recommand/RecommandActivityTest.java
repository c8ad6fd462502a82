/*
 * Drives the stage list screen against a signed-in test backend. It waits for the list to fill,
 * checks the label on the first stage row, taps that row and reads the started intent, then fires
 * the search menu item. Each getNextStartedActivity call takes the next queued intent, so the two
 * launches are checked in the order they happened.
 */
package com.fenvezo.era.ui.recommand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.ui.recommand.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RecommandActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsStagesUnderTheHeaderAndOpensTheTappedStage() throws Exception {
        TestBackend.start();
        TestBackend.signIn(app, true);
        RecommandActivity activity = Robolectric.buildActivity(RecommandActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recommand_list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        // Reaching the item count does not mean the row at position 1 has a view holder yet, so
        // its layout is awaited separately.
        TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        // Position 0 is the header, so position 1 is the first stage. Its label adds the book
        // count to the stage name, while the intent extra below carries the name alone.
        assertEquals("Pre-reader (3-5) · 14 books", ((TextView) first.itemView.findViewById(R.id.tv_stage_name)).getText().toString());
        first.itemView.performClick();
        Intent contents = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentsActivity.class.getName(), contents.getComponent().getClassName());
        assertEquals("Pre-reader (3-5)", contents.getStringExtra("stage_name"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_recommand_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
