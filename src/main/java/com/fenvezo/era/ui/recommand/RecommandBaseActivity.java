/*
 * Base for the drawer's recommend screens: it reports navigation id 1 and screen name "Recommand",
 * and opens with no transition animation.
 */
package com.fenvezo.era.ui.recommand;

import android.os.Bundle;

import com.fenvezo.era.ui2.BaseDrawerActivity;

public abstract class RecommandBaseActivity extends BaseDrawerActivity {

    @Override protected int getNavigationId() {
        return 1;
    }

    @Override public String getScreenName() {
        return "Recommand";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // (0, 0) turns off both the enter and exit animations for the transition into this screen.
        overridePendingTransition(0, 0);
    }
}
