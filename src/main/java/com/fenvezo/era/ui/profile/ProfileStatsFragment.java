/*
 * Stats page of the profile: it hands the loading of child statistics to ChildStatsPresenter and
 * offers a button to add a child. A new presenter is created and asked for stats each time the
 * view is created, and it is released when the view is destroyed. The add button opens the child
 * editor through Navigator.
 */
package com.fenvezo.era.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.profile.ChildStatsPresenter;
import com.fenvezo.era.util2.Navigator;

public class ProfileStatsFragment extends Fragment implements View.OnClickListener {

    /**
     * 아이 통계 로딩 프리젠터
     */
    private ChildStatsPresenter statsLoader;

    public static ProfileStatsFragment newInstance() {
        ProfileStatsFragment fragment = new ProfileStatsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_profile_stats_child_add:
            // No existing child is passed here, so the editor receives null for it.
            Navigator.editChild(getActivity(), null, false, true);
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_stats_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Guarded so that release runs only on a presenter created in onViewCreated.
        if (statsLoader != null) {
            statsLoader.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 아이 생성 버튼 이벤트 이닛
        View childText = view.findViewById(R.id.tv_profile_stats_child_add);
        childText.setOnClickListener(this);

        statsLoader = new ChildStatsPresenter(getActivity());
        statsLoader.requestChildStats();
    }
}
