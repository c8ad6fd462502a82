/*
 * Holds the date a record is saved under, starting at today, and lets the user change it through a
 * DatePickerDialog. The year, month and day fields keep a 1-based month. updateDate derives the
 * stored date string and the shown label from them. onDateSet accepts a picked date only if
 * Validator approves it. getDate returns the string the host activity saves.
 */
package com.fenvezo.era.ui.record;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.util2.DateUtils;
import com.fenvezo.era.util2.Validator;

import java.util.Calendar;

/**
 * 한번에 기록할 수 있는 날짜를 선택하는 View
 */
public class DateFragment extends Fragment
  implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

  private Context context;
  private AppCompatTextView dateView;

  /**
   * The month field is 1 to 12, unlike Calendar and DatePicker, which use 0 to 11.
   */
  private int year;
  private int month;
  private int day;
  /**
   * Built by DateUtils from the three fields and returned by getDate.
   */
  private String date;

  /**
   * Must run after every field change so the stored string and the label stay in step. Both come
   * from DateUtils, and the label is derived from the stored string.
   */
  private void updateDate() {
    date = DateUtils.getConvertDate(year, month, day);
    dateView.setText(DateUtils.getConvertDate(date));
  }

  public String getDate() {
    return date;
  }

  @Override
  public void onClick(View v) {
    // Converts back to a 0-based month for the dialog: a stored 3 (March) is passed as 2.
    DatePickerDialog dialog =
      new DatePickerDialog(context, this, year, month - 1, day);
    dialog.show();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.record_date_fragment, container, false);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // For example, the picker reports 2 for March, and that becomes 3 before validation.
    month++; // month input 0~11
    if (Validator.isValidDate(year, month, dayOfMonth)) {
      this.year = year;
      this.month = month;
      this.day = dayOfMonth;
      updateDate();
    } else {
      // The fields are left untouched, so the label keeps the previously accepted date.
      Toast.makeText(context, R.string.invalid_record_date, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    context = getActivity();
    // Defaults to the current date at view creation; a later setDate call overrides it.
    Calendar calendar = Calendar.getInstance();
    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH) + 1; // month 0~11
    day = calendar.get(Calendar.DAY_OF_MONTH);
    dateView = (AppCompatTextView) view.findViewById(R.id.tv_record_date);
    dateView.setOnClickListener(this);
    updateDate();
  }

  /**
   * Splits the string with DateUtils and parses each part as an int, so a non-numeric part throws
   * NumberFormatException. Needs onViewCreated first, because updateDate writes to dateView.
   */
  public void setDate(String date) {
    year = Integer.parseInt(DateUtils.getYearFromDate(date));
    month = Integer.parseInt(DateUtils.getMonthFromDate(date));
    day = Integer.parseInt(DateUtils.getDayFromDate(date));
    updateDate();
  }
}
