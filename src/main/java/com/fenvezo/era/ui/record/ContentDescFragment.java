/*
 * Shows a content's description text and hides this fragment's whole view when there is no
 * description to show. onViewCreated keeps the root and text views, and setContent then fills or
 * hides them.
 */
package com.fenvezo.era.ui.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;

/**
 * 컨텐츠 설명을 표시하는데 사용되는 View
 */
public class ContentDescFragment extends Fragment {

  /**
   * Kept so setContent can collapse the entire block, not only the text.
   */
  private View rootView;
  private AppCompatTextView descriptionView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.record_content_desc_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootView = view;
    descriptionView = (AppCompatTextView) view.findViewById(R.id.tv_content_desc);
  }

  /**
   * Must be called after onViewCreated, because it uses the views cached there.
   */
  public void setContent(Content content) {
    // Null content, or a null or empty description, sets GONE so the block takes no layout space.
    if (content == null || TextUtils.isEmpty(content.description)) {
      rootView.setVisibility(View.GONE);
    } else {
      rootView.setVisibility(View.VISIBLE);
      descriptionView.setText(content.description);
    }
  }
}
