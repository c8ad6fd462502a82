/*
 * Builds a titled list dialog of photo-source choices taken from a string array resource. It
 * appends a delete entry only when the stored "profile_image" preference is non-empty. Each tap
 * passes the tapped row's position straight to the caller's listener.
 */
package com.fenvezo.era.ui.profile.avatar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenvezo.era.R;
import com.fenvezo.era.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoSourceDialog extends AlertDialog.Builder {

    /**
     * The listener gets a raw row position, so these values match options only through the order
     * of the list built below.
     */
    public static final int TAKE_PHOTO = 0;
    public static final int CHOOSE_FROM_GALLERY = 1;
    public static final int DELETE_PHOTO = 2;

    public interface PhotoOptionListener {
        void onSelect(int option);
    }

    public PhotoSourceDialog(Context context, final PhotoOptionListener listener) {
        super(context);

        Resources res = context.getResources();
        ArrayList<String> options =
                new ArrayList<>(Arrays.asList(res.getStringArray(R.array.user_profile_list_item)));

        // Allow user to delete photo if it is set
        if (!TextUtils.isEmpty(UserPrefs.get(context, "profile_image"))) {
            options.add(res.getString(R.string.user_profile_select_delete));
        }

        // The list must become an array because setItems takes one; the presized array is filled
        // in place.
        String[] items = options.toArray(new String[options.size()]);

        setTitle(R.string.user_profile_edit);
        setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is accepted, and taps then report nothing.
                if (listener != null) {
                    listener.onSelect(which);
                }
            }
        });
    }

}
