/*
 * Wires the library screen's tab layout to its view pager, reports tab switches to analytics, and
 * keeps per-stage bookmarked and recorded counts. These counts feed the pager adapter and the tab
 * labels. requestLibrary replaces both count lists from the server. changeBookmarkTab and
 * changeRecordTab then adjust one stage entry in place and relabel the tab with the new sum.
 * Because the change methods index the lists by stage, they need requestLibrary's counts to have
 * arrived first.
 */
package com.fenvezo.era.presenter.library;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.fenvezo.era.R;
import com.fenvezo.era.api.ContentApi;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.helper.AnalyticsHelper;
import com.fenvezo.era.model.LibraryModels;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.library.ListUtils;
import com.fenvezo.era.ui.library.adapter.LibraryPagerAdapter;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LibraryPresenter extends BasePresenter {
    private TabLayout tabLayout;
    private LibraryPagerAdapter pagerAdapter;
    private ArrayList<Integer> bookmarkedCounts;
    private ArrayList<Integer> recordedCounts;

    public LibraryPresenter(Activity activity, LibraryPagerAdapter pagerAdapter) {
        super(activity);

        this.pagerAdapter = pagerAdapter;

        // The pager and tabs are looked up in the activity's layout, so that layout must contain
        // main_content and tabs.
        ViewPager mainContent = (ViewPager) activity.findViewById(R.id.main_content);

        tabLayout = (TabLayout) activity.findViewById(R.id.tabs);
        mainContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page selection sends one analytics screen event.
                trackTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(mainContent);
        mainContent.setAdapter(this.pagerAdapter);

        bookmarkedCounts = new ArrayList<>();
        recordedCounts = new ArrayList<>();
    }

    /**
     * Positions 0 and 1 map to bookmark and recorded screen names. Any other position sends
     * nothing.
     */
    private void trackTab(int position) {
        String screen = null;

        switch (position) {
            case 0:
                screen = "Library-Bookmark";
                break;
            case 1:
                screen = "Library-Recorded";
                break;
        }

        if (screen == null) {
            return;
        }

        AnalyticsHelper.screen(activity, screen);
    }

    /**
     * Acts only when the content is no longer bookmarked. The count for its stage is lowered by
     * one but never below zero (3 becomes 2, 0 stays 0), and the tab label shows the sum over all
     * stages.
     */
    public void changeBookmarkTab(Content content) {
        if (!content.is_bookmarked) {
            TabLayout.Tab bookmarkedTab = tabLayout.getTabAt(0);
            if (null != bookmarkedTab) {
                int stage = content.stage.stage;

                int count = bookmarkedCounts.get(stage);
                if (count > 0) {
                    bookmarkedCounts.set(stage, count - 1);
                }

                pagerAdapter.setBookmarkedCount(bookmarkedCounts);
                bookmarkedTab.setText(activity.getString(R.string.library_tab_bookmarked, ListUtils.getSumOfList(bookmarkedCounts)));
            }
        }
    }

    /**
     * Always raises the count for the content's stage by one. For example, counts [1, 2] with
     * stage 1 become [1, 3], and the label shows 4.
     */
    public void changeRecordTab(Content content) {
        TabLayout.Tab recordedTab = tabLayout.getTabAt(1);
        if (null != recordedTab) {
            int stage = content.stage.stage;

            int count = recordedCounts.get(stage);
            recordedCounts.set(stage, count + 1);

            pagerAdapter.setRecordedCount(recordedCounts);
            recordedTab.setText(activity.getString(R.string.library_tab_recorded, ListUtils.getSumOfList(recordedCounts)));
        }
    }

    /**
     * Without a stored child, nothing happens and no message is shown. Offline, only a toast is
     * shown.
     */
    public void requestLibrary() {
        if (NetworkUtil.isConnected(activity)) {
            if (ChildPrefs.hasChild(activity)) {
                subscription = ContentApi.requestLibrary(activity, ChildPrefs.get(activity)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LibraryModels>() {
                    @Override
                    public void onCompleted() {
                        if (isActive()) {
                            // The pager is refreshed once, after the counts have been handed over
                            // in onNext.
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(LibraryModels libraryModels) {
                        if (null != libraryModels) {
                            // The model's lists are assigned by reference, so later increments and
                            // decrements edit these same lists.
                            bookmarkedCounts = libraryModels.bookmarked;
                            recordedCounts = libraryModels.recorded;

                            pagerAdapter.setBookmarkedCount(bookmarkedCounts);
                            pagerAdapter.setRecordedCount(recordedCounts);
                        }
                    }
                });
            }
        } else {
            ToastUtils.networkError(activity);
        }
    }

    public void updatePager() {
        pagerAdapter.notifyDataSetChanged();
    }
}
