/*
 * Shows a content's cover image, title and a combined author and publisher line. onViewCreated
 * caches the views and the Activity context. setContent then fills them, loading the cover through
 * ImageLoader with a placeholder drawable.
 */
package com.fenvezo.era.ui.record;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.helper.ImageLoader;

/**
 * 타이틀 및 작가 정보를 표시하는데 사용되는 View
 */
public class ContentFragment extends Fragment {

  /**
   * Taken from getActivity() in onViewCreated and used only for image loading.
   */
  private Context context;
  private ImageView coverImage;
  private AppCompatTextView titleView;
  private AppCompatTextView authorPublisherView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.record_content_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    context = getActivity();
    coverImage = (ImageView) view.findViewById(R.id.iv_content_cover);
    titleView = (AppCompatTextView) view.findViewById(R.id.tv_content_title);
    authorPublisherView = (AppCompatTextView) view.findViewById(R.id.tv_content_author_publisher);
  }

  /**
   * Call only after onViewCreated. Null content leaves whatever the views already show; it does
   * not clear them.
   */
  public void setContent(Content content) {
    if (content != null) {
      ImageLoader.load(context, coverImage, content.image, R.drawable.ic_placeholder);
      titleView.setText(content.title);
      // The string resource is formatted with author and publisher as its two arguments.
      authorPublisherView.setText(
        getString(R.string.record_author_publisher, content.author, content.publisher));
    }
  }
}
