/*
 * Base for the content action menus: it holds the item, its list position and a BookmarkPresenter,
 * and relabels the two actions depending on whether the item has been recorded. Subclasses assign
 * wantText and recordedText in onFinishInflate, and callers then call init. The click helpers
 * delegate to the presenter or to Navigator.
 */
package com.fenvezo.era.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.presenter2.BookmarkPresenter;
import com.fenvezo.era.util2.Navigator;

public abstract class ContentMenuView extends LinearLayout implements View.OnClickListener {
  protected Activity                activity;
  private BookmarkPresenter         bookmarkManager;
  private Content                   content;
  private int                       position;
  protected AppCompatTextView wantText;
  protected AppCompatTextView recordedText;

  public ContentMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Without a record, the want label shows the bookmark icon and is selected when the item is
   * bookmarked. With a record, the icon is cleared and the labels switch to the read and modify
   * strings.
   */
  protected void refreshLabels() {
    if(content.record == null) {
      wantText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.content_menu_bookmark, 0, 0, 0);
      wantText.setSelected(content.is_bookmarked);
      wantText.setText(R.string.content_menu_want);
      recordedText.setText(R.string.content_menu_recorded);
    } else {
      wantText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      wantText.setSelected(false);
      wantText.setText(R.string.content_menu_read);
      recordedText.setText(R.string.content_menu_modify);
    }
  }

  protected void bookmarkContent() {
    bookmarkManager.bookmark(content);
  }

  protected void recordContent() {
    // Passes whether the item already has a record, along with the position it was shown at.
    Navigator.record(activity, content, content.record != null, position);
  }

  public void init(Activity activity, Content content, int position) {
    this.activity = activity;
    this.content = content;
    this.position = position;
    // A fresh presenter is made on each init and is released when the view leaves the window.
    bookmarkManager = new BookmarkPresenter(activity);
    refreshLabels();
  }

  @Override
  protected void onDetachedFromWindow() {
    if(bookmarkManager != null) {
      bookmarkManager.release();
    }
    super.onDetachedFromWindow();
  }
}
