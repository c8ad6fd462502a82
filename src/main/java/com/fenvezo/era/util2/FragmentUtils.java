/*
 * Finds fragments by tag and swaps them in the activity's support fragment manager.
 * replaceFragment always places the new fragment in the R.id.contents container.
 */
package com.fenvezo.era.util2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvezo.era.R;

public class FragmentUtils {
    public static Fragment getFragment(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm.findFragmentByTag(tag);
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag, boolean backstack) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The arguments are the enter, exit, pop-enter and pop-exit animations, in that order, and
        // 0 lets the outgoing fragment leave without animation. They must be set before replace so
        // that they apply to it.
        ft.setCustomAnimations(R.anim.slide_fade_in, 0, R.anim.slide_fade_in, R.anim.slide_fade_out);
        ft.replace(R.id.contents, fragment, tag);
        if (backstack) {
            ft.addToBackStack(null);
        }
        // commit runs the transaction later, and throws if it is called after the activity has
        // saved its state.
        ft.commit();
    }
}
