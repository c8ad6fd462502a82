/*
 * Opens the external search screen with a query extra and follows its paging by scrolling to the
 * last row and watching the row count. It then taps the request button on the first result. The
 * query becomes the screen title, and a request shows a success toast without changing the rows.
 */
package com.fenvezo.era.ui.recommand.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExternalSearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pagesByOffsetAndRequestsAContent() throws Exception {
        TestBackend.start();
        TestBackend.signIn(app, true);
        Intent intent = new Intent(app, ExternalSearchActivity.class).putExtra("query", "dragon tales");
        ExternalSearchActivity activity = Robolectric.buildActivity(ExternalSearchActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_list);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("dragon tales", activity.getTitle().toString());
        // Ten results plus one trailing progress row give 11.
        assertEquals(11, list.getAdapter().getItemCount());

        // A short page still counts as "more may follow"; only the empty third page ends paging.
        list.scrollToPosition(10);
        // A second page of four results gives 14 rows plus the progress row, 15; the empty third
        // page then drops the progress row, leaving 14.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(14);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(14, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View request = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content_request);
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.saerch_content_request_success), ShadowToast.getTextOfLatestToast());
        // Requesting a content leaves the list as it was: 14 rows and no progress row.
        assertEquals(14, list.getAdapter().getItemCount());
    }
}
