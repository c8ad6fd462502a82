/*
 * Binds one Content item to a list row, showing the cover, title, an author and publisher line,
 * the average rating and, when the item has a Record, its total time and last date. bind stores
 * the content and position first, because onClick reads them when the cover is tapped to open the
 * record screen, passing whether a Record exists. The total-time text uses the label map that the
 * RecordTimeViewHolder constructor fills.
 */
package com.fenvezo.era.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.Record;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.ui.view.ContentListMenuView;
import com.fenvezo.era.util2.DateUtils;
import com.fenvezo.era.util2.Navigator;

public class ContentListViewHolder extends RecordTimeViewHolder implements View.OnClickListener {
  private View ratingLayout;

  private Activity activity;
  private Content content;
  private int position;

  private ImageView coverImage;
  private AppCompatTextView titleText;
  private AppCompatTextView authorText;
  private AppCompatTextView ratingText;
  private AppCompatTextView recordTimeText;
  private AppCompatTextView recordDateText;
  private AppCompatRatingBar ratingBar;
  private ContentListMenuView menuView;

  public ContentListViewHolder(View itemView, final Activity activity) {
    super(itemView, activity);
    this.activity = activity;

    coverImage = (ImageView) itemView.findViewById(R.id.iv_content_cover);
    // Only the cover image is clickable here, unlike the grid cell, where the whole wrapper is.
    coverImage.setOnClickListener(this);
    titleText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_title);
    authorText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_author);
    ratingText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_rating);
    recordTimeText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_record_time);
    recordDateText = (AppCompatTextView) itemView.findViewById(R.id.tv_content_record_date);
    ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.rb_content_rating);
    ratingLayout = itemView.findViewById(R.id.content_rating);

    menuView = (ContentListMenuView) itemView.findViewById(R.id.content_menu);
  }

  /**
   * Record text is GONE for items without a Record, so the row collapses instead of leaving blank
   * lines.
   */
  private void bindRecord(Record record) {
    if (record != null) {
      // total_time must equal one of the RECORD_TIME_SET values exactly, because getTimeLabel
      // looks it up as a map key.
      recordTimeText.setText(activity.getString(R.string.content_info_time, getTimeLabel(record.total_time)));
      recordDateText.setText(activity.getString(R.string.content_info_date, DateUtils.getConvertDate(record.last_date)));
      recordTimeText.setVisibility(View.VISIBLE);
      recordDateText.setVisibility(View.VISIBLE);
    } else {
      recordTimeText.setVisibility(View.GONE);
      recordDateText.setVisibility(View.GONE);
    }
  }

  private void bindRating() {
    // -1.0 marks content without a rating
    if (content.avg_rating != -1.0) {
      ratingText.setText(activity.getString(R.string.content_info_rating, content.avg_rating));
      ratingBar.setRating((float) content.avg_rating);
      ratingLayout.setVisibility(View.VISIBLE);
    } else {
      // Hiding the whole layout removes the numeric text and the bar together.
      ratingLayout.setVisibility(View.GONE);
    }
  }

  public void bind(Content content, int position) {
    this.content = content;
    this.position = position;

    menuView.init(activity, content, position);
    ImageLoader.load(activity, coverImage, content.image, R.drawable.ic_placeholder);
    titleText.setText(content.title);
    // The author_publisher string resource takes two arguments, author then publisher.
    authorText.setText(activity.getString(R.string.content_author_publisher, content.author, content.publisher));
    bindRating();
    bindRecord(content.record);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_content_cover: {
        Record record = content.record;
        // The boolean tells Navigator whether this content already has a record.
        Navigator.record(activity, content, record != null, position);
        break;
      }
    }
  }
}
