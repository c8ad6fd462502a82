/*
 * Dialog builder that shows time labels as a single-choice list. Tapping an item passes its label
 * and index to the listener and dismisses the dialog. A selectedIndex of -1 shows no item checked.
 */
package com.fenvezo.era.ui.record;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 기록 시간을 선택하는 다이얼로그
 */
public class TimeChoiceDialog extends AlertDialog.Builder {

  private OnTimeSetListener listener;

  public TimeChoiceDialog(Context context, final String[] items,
                          int selectedIndex, OnTimeSetListener listener) {
    super(context);
    this.listener = listener;
    setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // `which` indexes the same array captured from the constructor, so label and position
        // always match.
        TimeChoiceDialog.this.listener.onTimeSet(items[which], which);
        dialog.dismiss();
      }
    });
  }

  public interface OnTimeSetListener {
    void onTimeSet(String timeString, int position);
  }
}
