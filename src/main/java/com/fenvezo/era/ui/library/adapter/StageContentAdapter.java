/*
 * Displays a mixed list of stage label rows, content rows and a progress row in a RecyclerView.
 * Each StageContent carries its own type, which getItemViewType returns directly.
 * onCreateViewHolder maps that type to a layout and a holder, and onBindViewHolder dispatches on
 * the holder's class to fill it. The list arrives through setStageContents, and until then the
 * adapter reports zero items.
 */
package com.fenvezo.era.ui.library.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.data.EnglishStage;
import com.fenvezo.era.data.StageContent;
import com.fenvezo.era.ui.adapter.ContentListViewHolder;
import com.fenvezo.era.ui.adapter.ProgressViewHolder;

import java.util.ArrayList;

public class StageContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 단계 라벨을 보여준다.
     */
    private class StageViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView periodText;

        public StageViewHolder(View itemView) {
            super(itemView);
            periodText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_stage);
        }

        public void bind(StageContent content) {
            EnglishStage stage = content.englishStage;
            // Shows the stage period followed by the item count in parentheses; for example,
            // period "A" with count 12 becomes "A (12)".
            periodText.setText(String.format("%s (%s)", stage.period, content.count));
        }
    }

    private ArrayList<StageContent> stageContents;
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Keeps the activity for ContentListViewHolder and builds one inflater that is reused for
     * every row.
     */
    public StageContentAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        if (stageContents != null) {
            return stageContents.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // No null check is needed here, because RecyclerView only asks for positions below
        // getItemCount, which is zero while the list is null.
        return stageContents.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder's class keeps each bind matched to the holder that
        // onCreateViewHolder actually built; only content rows also receive their position.
        if (holder instanceof StageViewHolder) {
            ((StageViewHolder) holder).bind(stageContents.get(position));
        } else if (holder instanceof ContentListViewHolder) {
            ((ContentListViewHolder) holder).bind(stageContents.get(position).content, position);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases use the same StageContent constants that getItemViewType returns from each
        // item's type field.
        switch (viewType) {
        case StageContent.VIEW_TYPE_STAGE:
            View labelView = inflater.inflate(R.layout.content_label_item, parent, false);
            return new StageViewHolder(labelView);
        case StageContent.VIEW_TYPE_CONTENT:
            View listView = inflater.inflate(R.layout.content_list_item, parent, false);
            return new ContentListViewHolder(listView, activity);
        case StageContent.VIEW_TYPE_PROGRESS:
            View progressView = inflater.inflate(R.layout.list_progress_item, parent, false);
            return new ProgressViewHolder(progressView);
        }
        return null;
    }

    public void setStageContents(ArrayList<StageContent> stageContents) {
        // Only the reference is replaced and no notify call is made here, so the RecyclerView
        // shows the new list only after a notify call from elsewhere.
        this.stageContents = stageContents;
    }
}
