/*
 * Shows one EnglishStage as a single label: its period followed by its ages in parentheses, e.g.
 * period "Early" and ages "3-5" give "Early (3-5)".
 */
package com.fenvezo.era.ui.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.data.EnglishStage;

public class EnglishStageViewHolder extends RecyclerView.ViewHolder {
  public AppCompatTextView mLabel;

  public EnglishStageViewHolder(View itemView) {
    super(itemView);
    mLabel = (AppCompatTextView) itemView.findViewById(R.id.tv_content_stage);
  }

  public void bind(EnglishStage item) {
    mLabel.setText(String.format("%s (%s)", item.period, item.ages));
  }
}
