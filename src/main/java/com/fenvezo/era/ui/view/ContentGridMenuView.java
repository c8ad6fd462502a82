/*
 * Shows a content item's "want" and "recorded" actions as clickable wrapper views around the
 * labels held by ContentMenuView. Inflation attaches the wrappers to this listener and assigns the
 * base class's two labels. Then init fills them in, and clicks act only when a child profile
 * exists.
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

public class ContentGridMenuView extends ContentMenuView implements View.OnClickListener {

  private View wantWrapper;

  public ContentGridMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void init(Activity activity, Content content, int position) {
    super.init(activity, content, position);
    // Once the item has a record the want action no longer applies, so its wrapper stops taking
    // clicks.
    wantWrapper.setEnabled(content.record == null);
  }

  @Override
  public void onClick(View view) {
    if(ChildPrefs.hasChild(activity)) {
      switch(view.getId()) {
        case R.id.content_menu_want_wrapper:
          bookmarkContent();
          break;
        case R.id.content_menu_recorded_wrapper:
          recordContent();
          break;
      }
    } else {
      // With no child profile yet, the child editor is opened instead of running either action.
      Navigator.editChild(activity, null, false, true);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    wantWrapper = findViewById(R.id.content_menu_want_wrapper);
    wantWrapper.setOnClickListener(this);
    findViewById(R.id.content_menu_recorded_wrapper).setOnClickListener(this);
    wantText = findViewById(R.id.tv_content_menu_want);
    recordedText = findViewById(R.id.tv_content_menu_recorded);
  }
}
