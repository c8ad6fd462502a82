/*
 * Same behavior as the grid menu, except that the label views themselves take the clicks instead
 * of wrappers around them. Inflation assigns and wires both labels, and init disables the want
 * label once the item has a record.
 */
package com.fenvezo.era.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.util2.Navigator;

public class ContentListMenuView extends ContentMenuView implements View.OnClickListener {

  public ContentListMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void init(Activity activity, Content content, int position) {
    super.init(activity, content, position);
    // Disabling the label also stops its clicks, since it is the view that carries the listener.
    wantText.setEnabled(content.record == null);
  }

  @Override
  public void onClick(View view) {
    if(ChildPrefs.hasChild(activity)) {
      switch(view.getId()) {
        case R.id.tv_content_menu_want:
          bookmarkContent();
          break;
        case R.id.tv_content_menu_recorded:
          recordContent();
          break;
      }
    } else {
      Navigator.editChild(activity, null, false, true);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Both labels must be assigned here because the base class's refreshLabels dereferences them
    // during init.
    wantText = findViewById(R.id.tv_content_menu_want);
    wantText.setOnClickListener(this);
    recordedText = findViewById(R.id.tv_content_menu_recorded);
    recordedText.setOnClickListener(this);
  }
}
