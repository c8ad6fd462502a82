/*
 * Shows a spinner-style ProgressDialog with the app's spinner theme and an empty title. The dialog
 * is returned already showing, so the caller dismisses it when the work ends. The overloads differ
 * only in taking a string resource or text, and in whether the user may cancel the dialog. The
 * two-argument overloads allow cancelling.
 */
package com.fenvezo.era.util2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fenvezo.era.R;

public class LoadingDialog {
    private static ProgressDialog createDialog(Context context, String message, boolean dismissManually) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.AppTheme_Spinner);
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setCancelable(dismissManually);
        dialog.show();

        if (dismissManually) {
            // Let the back key dismiss the dialog
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Handling back here calls dismiss instead of cancel. As a result, a cancel
                    // listener set by the caller is not notified when back closes the dialog, and
                    // returning true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }

                    return false;
                }
            });
        }

        return dialog;
    }

    public static ProgressDialog show(Context context, int resId) {
        return createDialog(context, context.getString(resId), true);
    }

    public static ProgressDialog show(Context context, int resId, boolean dismissManually) {
        return createDialog(context, context.getString(resId), dismissManually);
    }

    public static ProgressDialog show(Context context, String message) {
        return createDialog(context, message, true);
    }
}
