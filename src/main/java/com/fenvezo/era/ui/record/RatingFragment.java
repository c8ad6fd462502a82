/*
 * Shows a rating bar for one content and sends ratings the user changes to a RatingPresenter.
 * setRating stores the content and sets the bar. Later user changes request a rating for that
 * content's isbn. The presenter is created in onViewCreated and released in onDestroyView.
 */
package com.fenvezo.era.ui.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.presenter.record.RatingPresenter;

/**
 * 컨텐츠 평가바 View
 */
public class RatingFragment extends Fragment
  implements RatingBar.OnRatingBarChangeListener {

  private AppCompatRatingBar ratingBar;
  private RatingPresenter ratingPresenter;

  /**
   * Set by setRating and read by onRatingChanged for its isbn, so it must be set before the user
   * can touch the bar.
   */
  private Content content;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.record_rating_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    if (ratingPresenter != null) {
      // Matches the creation in onViewCreated. The null check covers a view torn down before the
      // presenter existed.
      ratingPresenter.release();
    }
    super.onDestroyView();
  }

  @Override
  public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    // 사용자가 변경한 경우에만 평가를 요청
    if (fromUser) {
      // The programmatic setRating call reports fromUser as false, so showing the initial value
      // sends no request.
      ratingPresenter.requestRating(content.isbn, rating);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rb_content_rating);
    ratingBar.setOnRatingBarChangeListener(this);

    ratingPresenter = new RatingPresenter(getActivity());
  }

  public void setRating(Content content) {
    this.content = content;
    // The content's rating is cast because the bar takes a float.
    ratingBar.setRating((float) content.rating);
  }
}
