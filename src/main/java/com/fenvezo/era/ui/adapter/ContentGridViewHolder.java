/*
 * Binds one Content item to a grid cell. bind stores the item and its adapter position, sets the
 * cell margins from that position, then fills the menu, cover image, title, author and rating. The
 * stored content and position are read again by onClick, which opens the record screen for the
 * item when the cell wrapper is tapped. Time labels come from the shared map that the super
 * constructor fills.
 */
package com.fenvezo.era.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.ui.view.ContentGridMenuView;
import com.fenvezo.era.util2.Navigator;

/**
 * View holder for a content grid item
 */
public class ContentGridViewHolder extends RecordTimeViewHolder implements View.OnClickListener {
  private View rootView;
  private Resources resources;

  private Activity activity;
  private Content content;
  private int position;

  private ImageView coverImage;
  private AppCompatTextView titleText;
  private AppCompatTextView authorText;
  private AppCompatRatingBar ratingBar;

  private ContentGridMenuView menuView;

  public ContentGridViewHolder(View itemView, Activity activity) {
    super(itemView, activity);

    this.activity = activity;
    resources = activity.getResources();
    rootView = itemView;

    // The wrapper is the only view given this listener, so onClick's switch has just that one id
    // to handle.
    itemView.findViewById(R.id.content_grid_wrapper).setOnClickListener(this);
    coverImage = (ImageView) itemView.findViewById(R.id.iv_content_cover);
    titleText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_title);
    authorText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_author);
    ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.rb_content_rating);
    menuView = (ContentGridMenuView) itemView.findViewById(R.id.content_menu);
  }

  private void bindRating() {
    // -1.0 marks content without a rating
    if (content.avg_rating != -1.0) {
      ratingBar.setRating((float) content.avg_rating);
      ratingBar.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the space the bar takes in the layout.
      ratingBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Items are laid out as if two per row: positions 0 and 1 get the top margin, and odd positions
   * swap the left and right dimensions so the two columns mirror each other. For example, position
   * 3 gets no top margin, left = margin_right and right = margin_left.
   */
  private void updateMargins() {
    // The cast assumes the item view is a direct child of a RecyclerView.
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();

    if (position == 0 || position == 1) {
      layoutParams.topMargin = (int) resources.getDimension(R.dimen.content_grid_item_margin_top);
    } else {
      // An explicit zero is needed because a recycled holder keeps the params of the position it
      // last showed.
      layoutParams.topMargin = 0;
    }

    if (position % 2 == 0) {
      layoutParams.leftMargin = (int) resources.getDimension(R.dimen.content_grid_item_margin_left);
      layoutParams.rightMargin = (int) resources.getDimension(R.dimen.content_grid_item_margin_right);
    } else {
      layoutParams.leftMargin = (int) resources.getDimension(R.dimen.content_grid_item_margin_right);
      layoutParams.rightMargin = (int) resources.getDimension(R.dimen.content_grid_item_margin_left);
    }

    rootView.setLayoutParams(layoutParams);
  }

  public void bind(Content content, int position) {
    this.content = content;
    this.position = position;

    updateMargins();

    menuView.init(activity, content, position);
    ImageLoader.load(activity, coverImage, content.image, R.drawable.ic_placeholder);
    titleText.setText(content.title);
    authorText.setText(content.author);
    bindRating();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.content_grid_wrapper: {
        Navigator.record(activity, content, content.record != null, position);
        break;
      }
    }
  }
}
