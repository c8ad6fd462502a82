/*
 * Supplies the three pages of the library screen's tab pager: two list tabs backed by count lists,
 * plus a stats page. getItem builds a LibraryTabFragment for positions 0 and 1, each with its
 * matching count list, and a ProfileStatsFragment for position 2. getPageTitle formats the same
 * two lists into the tab labels. The setters replace the lists, and because getItemPosition
 * returns POSITION_NONE, a later notifyDataSetChanged rebuilds every page, so the new lists reach
 * fresh fragments.
 */
package com.fenvezo.era.ui.library.adapter;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvezo.era.R;
import com.fenvezo.era.ui.library.ListUtils;
import com.fenvezo.era.ui.library.LibraryTabFragment;
import com.fenvezo.era.ui.profile.ProfileStatsFragment;

import java.util.ArrayList;

/**
 * 라이브러리 페이저 어댑터
 */
public class LibraryPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Both lists start empty so titles and pages can be built before either setter runs; the
     * setters then swap in the caller's list reference itself.
     */
    private ArrayList<Integer> bookmarkedCounts;
    private ArrayList<Integer> recordedCounts;

    public LibraryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        bookmarkedCounts = new ArrayList<>();
        recordedCounts = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: 페이지를 항상 다시 만든다
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
        case 0:
            // The title string is formatted with whatever ListUtils.getSumOfList returns for the
            // current bookmarked list, so it changes only when the pager asks for titles again.
            return context.getString(R.string.library_tab_bookmarked, ListUtils.getSumOfList(bookmarkedCounts));
        case 1:
            return context.getString(R.string.library_tab_recorded, ListUtils.getSumOfList(recordedCounts));
        case 2:
            return context.getString(R.string.library_tab_reading);
        }
        // Positions outside 0 to 2 get no title; getCount keeps the pager from asking for them.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<Integer> list = null;

        switch (position) {
        case 0:
            list = bookmarkedCounts;
            break;
        case 1:
            list = recordedCounts;
            break;
        case 2:
            return ProfileStatsFragment.newInstance();
        default:
            return null;
        }
        // Only positions 0 and 1 reach this line, each paired with its own list; position 2
        // returned early.
        return LibraryTabFragment.newInstance(position, list);
    }

    public void setBookmarkedCount(ArrayList<Integer> bookmarkedCounts) {
        this.bookmarkedCounts = bookmarkedCounts;
    }

    public void setRecordedCount(ArrayList<Integer> recordedCounts) {
        this.recordedCounts = recordedCounts;
    }
}
