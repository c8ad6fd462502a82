/*
 * Shows a mixed list of StageContent items, where each item's type selects one of three rows. A
 * stage header row is bound to the item's englishStage, a content row to its content and position,
 * and a progress row needs no data. The row holders are defined elsewhere in the app's adapter
 * package; this class only maps types to layouts and binds the matching field. setContentItems
 * supplies the list, and getItemCount returns 0 until then.
 */
package com.fenvezo.era.ui.recommand.search.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.data.StageContent;
import com.fenvezo.era.ui.adapter.ContentListViewHolder;
import com.fenvezo.era.ui.adapter.EnglishStageViewHolder;
import com.fenvezo.era.ui.adapter.ProgressViewHolder;

import java.util.ArrayList;

public class StageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Stored as passed to setContentItems; each item's type must be one of the three StageContent
     * VIEW_TYPE constants.
     */
    private ArrayList<StageContent> stageItems;

    public StageAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        if (stageItems != null) {
            return stageItems.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return stageItems.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the item's type, picks the branch, and each branch reads only
        // the field that its row needs.
        if (holder instanceof EnglishStageViewHolder) {
            ((EnglishStageViewHolder) holder).bind(stageItems.get(position).englishStage);
        } else if (holder instanceof ContentListViewHolder) {
            ((ContentListViewHolder) holder).bind(stageItems.get(position).content, position);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case StageContent.VIEW_TYPE_STAGE:
                View englishStageItem = inflater.inflate(R.layout.content_label_item, parent, false);
                viewHolder = new EnglishStageViewHolder(englishStageItem);
                break;
            case StageContent.VIEW_TYPE_CONTENT:
                View contentItem = inflater.inflate(R.layout.content_list_item, parent, false);
                // Only content rows are given the activity; header and progress rows are built
                // from the view alone.
                viewHolder = new ContentListViewHolder(contentItem, activity);
                break;
            case StageContent.VIEW_TYPE_PROGRESS:
                View progressItem = inflater.inflate(R.layout.list_progress_item, parent, false);
                viewHolder = new ProgressViewHolder(progressItem);
                break;
        }
        return viewHolder;
    }

    public void setContentItems(ArrayList<StageContent> stageItems) {
        this.stageItems = stageItems;
    }
}
