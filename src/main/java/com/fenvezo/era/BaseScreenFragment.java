package com.fenvezo.era;

import android.support.v4.app.Fragment;

import com.fenvezo.era.helper.AnalyticsHelper;

/**
 * Base of the fragments that are screens of their own: a named one reports itself to analytics
 * each time it shows.
 */
public class BaseScreenFragment extends Fragment {

    public String getScreenName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = getScreenName();
        if (screenName != null) {
            AnalyticsHelper.screen(getActivity(), screenName);
        }
    }
}
