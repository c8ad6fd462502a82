/*
 * Fills the stage list. Row 0 is an empty header and each later row shows one EnglishStage, so
 * every row index is the stage index plus one. A stage row shows an image, a formatted name and a
 * description, and hides its divider on the last stage. Tapping it opens ContentsActivity with the
 * stage and a short name as extras. The holders are inner classes that read the adapter's context
 * and stages list directly.
 */
package com.fenvezo.era.ui.recommand.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvezo.era.R;
import com.fenvezo.era.data.EnglishStage;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.ui.recommand.ContentsActivity;

import java.util.ArrayList;

public class StageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<EnglishStage> stages;
    private Context context;
    private LayoutInflater inflater;

    public StageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only position 0 is the header; every other position is a stage row.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override public int getItemCount() {
        // One extra row is added for the header. Example: 3 stages give 4 rows, with the header at
        // 0 and the stages at 1 to 3. A null list gives 0 rows, header included.
        if (stages != null) {
            return stages.size() + 1;
        }
        return 0;
    }

    @Override public int getItemViewType(int position) {
        // 0 marks the header and 1 a stage row; onCreateViewHolder switches on the same two
        // values.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: adapter position 2 binds stages.get(1) and passes stage index 1.
        if (holder instanceof StageHeaderHolder) {
            ((StageHeaderHolder) holder).bind();
        } else if (holder instanceof StageItemHolder) {
            // stage rows come after the header row
            ((StageItemHolder) holder).bind(stages.get(position - 1), position - 1);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View headerView = inflater.inflate(R.layout.recommand_stage_header_item, parent, false);
                return new StageHeaderHolder(headerView);
            case 1:
                View itemView = inflater.inflate(R.layout.recommand_stage_list_item, parent, false);
                return new StageItemHolder(itemView);
        }
        return null;
    }

    /**
     * Only the reference is stored; no notify call is made here.
     */
    public void setEnglishStages(ArrayList<EnglishStage> stages) {
        this.stages = stages;
    }

    /**
     * A non-static inner class, so bind and onClick can use the adapter's context and stages list.
     */
    private class StageItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView nameView;
        private AppCompatTextView descView;
        private ImageView imageView;
        private View dividerView;

        /**
         * Both are kept from the latest bind, so onClick sends the stage this recycled holder
         * currently shows.
         */
        private EnglishStage stage;
        private String shortName;

        public StageItemHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_stage_image);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.tv_stage_name);
            descView = (AppCompatTextView) itemView.findViewById(R.id.tv_stage_desc);
            dividerView = itemView.findViewById(R.id.stage_list_divider);

            // The whole row responds to a tap.
            itemView.setOnClickListener(this);
        }

        /**
         * position is the stage index here, not the adapter position.
         */
        public void bind(EnglishStage stage, int position) {
            this.stage = stage;
            ImageLoader.load(context, imageView, stage.image, R.drawable.ic_placeholder);
            // Period, ages and content count fill the format arguments of english_stage_name in
            // that order; the short name below uses only period and ages.
            String displayName = context.getString(R.string.english_stage_name, stage.period, stage.ages, stage.content_count);
            nameView.setText(displayName);
            descView.setText(stage.description);
            shortName = context.getString(R.string.english_stage_name_short, stage.period, stage.ages);

            // Example: with 3 stages, index 2 gives 2 + 1 == 3, so the last stage hides its
            // divider. Indexes 0 and 1 set it visible again, which a recycled holder needs.
            if (position + 1 == stages.size()) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        @Override public void onClick(View v) {
            Intent intent = new Intent(context, ContentsActivity.class);
            // These keys match the ones ContentsActivity.onCreate reads, and the stage is sent as
            // a Parcelable extra.
            intent.putExtra("english_stage", stage);
            intent.putExtra("stage_name", shortName);
            context.startActivity(intent);
        }
    }

    /**
     * The header row carries no data, so its bind does nothing.
     */
    private class StageHeaderHolder extends RecyclerView.ViewHolder {
        public StageHeaderHolder(View itemView) {
            super(itemView);

        }

        public void bind() {
        }
    }
}
