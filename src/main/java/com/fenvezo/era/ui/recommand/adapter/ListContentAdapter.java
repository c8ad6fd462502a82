/*
 * Content adapter for the one-column list. Each row is either content_list_item bound to its
 * Content or list_progress_item, chosen by the view type BaseContentAdapter takes from that row's
 * Content.
 */
package com.fenvezo.era.ui.recommand.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.ui.adapter.ContentListViewHolder;
import com.fenvezo.era.ui.adapter.ProgressViewHolder;

public class ListContentAdapter extends BaseContentAdapter {

    public ListContentAdapter(Activity activity) {
        super(activity);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder that is not a ContentListViewHolder can only be the progress holder, since
        // onCreateViewHolder makes just these two kinds.
        if (holder instanceof ContentListViewHolder) {
            Content content = contents.get(position);
            ((ContentListViewHolder) holder).bind(content, position);
        } else {
            ((ProgressViewHolder) holder).bind();
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Content.VIEW_TYPE_ITEM:
                View contentView = inflater.inflate(R.layout.content_list_item, parent, false);
                return new ContentListViewHolder(contentView, activity);
            case Content.VIEW_TYPE_PROGRESS:
                View progressView = inflater.inflate(R.layout.list_progress_item, parent, false);
                return new ProgressViewHolder(progressView);
        }
        // Reached only when the view type matches neither Content constant.
        return null;
    }
}
