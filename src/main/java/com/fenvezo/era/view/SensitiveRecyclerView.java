/*
 * Asks a listener for the next page from inside onScrolled, which RecyclerView runs after scrolls
 * and layouts. The owner turns paging on with setHasMore and ends each load with finishLoading.
 * The view sets the loading flag itself just before calling the listener, so only one page is
 * asked for at a time.
 */
package com.fenvezo.era.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its OnSeeMoreListener for the next page once its last item is in view,
 * while the list has more to load and no load is running. Works with LinearLayoutManager and
 * GridLayoutManager.
 */
public class SensitiveRecyclerView extends RecyclerView {

    public interface OnSeeMoreListener {
        void onSeeMore();
    }

    private OnSeeMoreListener seeMoreListener;
    /**
     * Stays false until setHasMore(true) is called, so a freshly built view never asks for a page.
     */
    private boolean hasMore = false;
    private boolean loading = false;

    public SensitiveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeeMoreListener(OnSeeMoreListener listener) {
        this.seeMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void startLoading() {
        loading = true;
    }

    public void finishLoading() {
        loading = false;
    }

    /**
     * Also called after each layout, so a first page shorter than the screen asks for the next.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it passes this check. With an empty
        // adapter both sides are -1 (NO_POSITION, and a count of 0 minus 1), so the listener is
        // still asked.
        if (seeMoreListener != null && hasMore && !loading && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            // Set before the callback so that layouts the callback causes can't ask a second time;
            // only finishLoading clears it.
            loading = true;
            seeMoreListener.onSeeMore();
        }
    }
}
