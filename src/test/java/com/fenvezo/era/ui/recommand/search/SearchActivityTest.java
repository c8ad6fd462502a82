/*
 * Exercises the in-app search screen through its search bar: a blank query, a query with no match,
 * a query whose results are grouped under stage labels and paged, and the link on to external
 * search. setUp gives each test a signed-in session and a fresh SearchActivity. The search helper
 * types into the bar and fires the keyboard's search action, the same path a user takes.
 */
package com.fenvezo.era.ui.recommand.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.data.StageContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn(app, true);
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.search_list);
    }

    private void search(String query) {
        EditText bar = activity.findViewById(R.id.edit_search_bar);
        bar.setText(query);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private TextView message() {
        return activity.findViewById(R.id.tv_search_message);
    }

    @Test
    public void emptyQueryIsRefusedAndAMissOnlyShowsTheMessage() throws Exception {
        // Spaces alone count as an empty query, and the toast is read at once, without waiting for
        // the backend.
        search("   ");
        assertEquals(app.getString(R.string.search_length_error), ShadowToast.getTextOfLatestToast());

        search("zebra");
        TestBackend.waitFor(() -> message().getVisibility() == View.VISIBLE);
        // The no-results message is formatted with the query, and the list stays empty, with no
        // stage label either.
        assertEquals(app.getString(R.string.search_no_results, "zebra"), message().getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void resultsAreGroupedByStagePagedAndLeadToExternalSearch() throws Exception {
        search("ann baker");
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // One stage label, ten contents, one progress row.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(StageContent.VIEW_TYPE_STAGE, list.getAdapter().getItemViewType(0));
        assertEquals(StageContent.VIEW_TYPE_PROGRESS, list.getAdapter().getItemViewType(11));

        list.scrollToPosition(11);
        // Scrolling onto the progress row loads the next page. The row at 14 is then a content, so
        // the progress row is gone after this page.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(StageContent.VIEW_TYPE_CONTENT, list.getAdapter().getItemViewType(14));

        search("Rain");
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(StageContent.VIEW_TYPE_STAGE, list.getAdapter().getItemViewType(0));
        // The repeated search is checked at once, without waiting, and must still give 2 rows, so
        // searching the same word again does not add to the list.
        search("Rain");
        assertEquals(2, list.getAdapter().getItemCount());

        View external = activity.findViewById(R.id.tv_external_search);
        // The external search link is shown under these results and passes the current query on.
        assertTrue(external.isShown());
        external.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExternalSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Rain", intent.getStringExtra("query"));
    }
}
