/*
 * Base holder that gives subclasses a text label for a recorded time. The labels are looked up in
 * a static map that the first instance fills once from the record_time array.
 */
package com.fenvezo.era.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.ui.recommand.RecommendConstants;

import java.util.HashMap;

public abstract class RecordTimeViewHolder extends RecyclerView.ViewHolder {
  protected static HashMap<Double, String> timeLabels = new HashMap<>();
  private Context context;

  public RecordTimeViewHolder(View itemView, Context context) {
    super(itemView);
    this.context = context;

    if (timeLabels.isEmpty()) {
      loadTimeLabels();
    }
  }

  private void loadTimeLabels() {
    String[] labels = context.getResources().getStringArray(R.array.record_time);

    for (int i = 0; i < labels.length; i++) {
      // Labels pair with RECORD_TIME_SET by index, so that set needs at least as many entries as
      // the array.
      timeLabels.put(RecommendConstants.RECORD_TIME_SET[i], labels[i]);
    }
  }

  protected String getTimeLabel(double time) {
    // Returns null for any time that is not exactly a key.
    return timeLabels.get(time);
  }
}
