/*
 * Holds a row with no data to bind, and defines a name and the view type value -1000 for such
 * progress rows.
 */
package com.fenvezo.era.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
  public static final String PROGRESS_NAME = "progress";
  public static final int TYPE_PROGRESS = -1000;

  public ProgressViewHolder(View v) {
    super(v);
  }

  public void bind() {
  }
}
