/*
 * Walks the five-page intro pager. The start button stays hidden until the last page, the radio
 * indicator follows the page, and pressing start opens HomeActivity and finishes the intro. The
 * started intent is then built into HomeActivity to check that its sign-in form is on screen.
 */
package com.fenvezo.era.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.fenvezo.era.R;
import com.fenvezo.era.ui.auth.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void lastPageShowsStartButtonThatOpensSignIn() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.intro_guide);
        View start = intro.findViewById(R.id.intro_start);
        assertEquals(5, pager.getAdapter().getCount());

        pager.setCurrentItem(3);
        assertEquals(View.GONE, start.getVisibility());
        // Indicator ids count from 1, so page index 3 checks intro_4.
        assertTrue(((RadioButton) intro.findViewById(R.id.intro_4)).isChecked());
        // Back on the first page, only it and its neighbour stay in the pager.
        pager.setCurrentItem(0);
        assertEquals(2, pager.getChildCount());
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // isShown needs the view and every ancestor to be visible, so a hidden form section fails
        // here, not just a missing view.
        for (int id : new int[]{R.id.edit_email, R.id.edit_password, R.id.tv_sign_in, R.id.tv_sign_up, R.id.tv_forgot_password}) {
            assertNotNull(home.findViewById(id));
            assertTrue(home.findViewById(id).isShown());
        }
    }
}
