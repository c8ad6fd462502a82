/*
 * Lets the user choose a record time from fixed options. Labels from R.array.record_time and
 * values from RecommendConstants.RECORD_TIME_SET share indices, and selectedIndex links them. A
 * choice arrives through the dialog (onTimeSet) or from setTime. getTime returns the matching
 * value, or 0 when nothing is selected, which RecordActivity treats as missing.
 */
package com.fenvezo.era.ui.record;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.ui.recommand.RecommendConstants;

/**
 * 한번에 기록할 수 있는 시간을 선택하는 View
 */
public class TimeFragment extends Fragment
  implements View.OnClickListener, TimeChoiceDialog.OnTimeSetListener {

  private Context context;
  private AppCompatTextView timeView;

  /**
   * -1 means nothing is selected, and the dialog then opens with no item checked.
   */
  private int selectedIndex = -1;
  private String[] timeOptions;

  public double getTime() {
    if (selectedIndex < 0) {
      return 0.;
    } else {
      // Relies on the label array and RECORD_TIME_SET having the same order: choosing the label at
      // index 2 yields RECORD_TIME_SET[2].
      return RecommendConstants.RECORD_TIME_SET[selectedIndex];
    }
  }

  @Override
  public void onClick(View v) {
    TimeChoiceDialog dialog =
      new TimeChoiceDialog(context, timeOptions, selectedIndex, this);
    dialog.show();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.record_time_fragment, container, false);
  }

  @Override
  public void onTimeSet(String timeString, int position) {
    selectedIndex = position;
    timeView.setText(timeString);
    // The hint is cleared so only the chosen label shows.
    timeView.setHint(null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    context = getActivity();
    timeOptions = getResources().getStringArray(R.array.record_time);
    timeView = (AppCompatTextView) view.findViewById(R.id.tv_record_time);
    timeView.setOnClickListener(this);
  }

  /**
   * Uses exact double equality. A time matching no entry leaves the previous selection and label,
   * so getTime can stay 0. With duplicate values, the lowest index wins. Needs onViewCreated first
   * for timeOptions and timeView.
   */
  public void setTime(double time) {
    int length = RecommendConstants.RECORD_TIME_SET.length;
    for (int i = 0; i < length; i++) {
      if (RecommendConstants.RECORD_TIME_SET[i].doubleValue() == time) {
        selectedIndex = i;
        timeView.setText(timeOptions[i]);
        timeView.setHint(null);
        break;
      }
    }
  }
}
