/*
 * Builds a titled picker dialog for a child's profile image. Its rows come from a string array
 * resource, and a delete row is appended only when the child already has a profile image. A tapped
 * row is handled by its index: it hands off to IntentLauncher.takePicture or showGallery, or asks
 * the caller through OnDeleteProfileListener to delete the image.
 */
package com.fenvezo.era.ui.children.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Child;
import com.fenvezo.era.util2.IntentLauncher;

import java.util.ArrayList;
import java.util.Arrays;

public class ChildEditDialog extends AlertDialog.Builder {

  public interface OnDeleteProfileListener {
    public void onDeleteProfile();
  }

  private OnDeleteProfileListener listener;

  public ChildEditDialog(final Activity activity, Child child, OnDeleteProfileListener listener) {
    super(activity);
    this.listener = listener;

    // Dynamically changes the list
    Resources resources = activity.getResources();
    ArrayList<String> list = new ArrayList(Arrays.asList(resources.getStringArray(R.array.user_profile_list_item)));
    // A null child, or one whose profile_image is null or empty, gets no delete row, because
    // TextUtils.isEmpty is true for both.
    if ((child != null) && (!TextUtils.isEmpty(child.profile_image))) {
      // The delete entry is appended after the resource rows, so it is always the last item.
      list.add(resources.getString(R.string.user_profile_select_delete));
    }
    String[] items = list.toArray(new String[list.size()]);

    this.setTitle(R.string.user_profile_edit);
    this.setItems(items, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case 0:
            IntentLauncher.takePicture(activity);
            break;

          case 1:
            IntentLauncher.showGallery(activity);
            break;

          case 2:
            // The listener may be null, and then tapping delete just closes the dialog.
            if (ChildEditDialog.this.listener != null) {
              ChildEditDialog.this.listener.onDeleteProfile();
            }
            break;

          default:
            break;
        }
      }
    });
  }
}
