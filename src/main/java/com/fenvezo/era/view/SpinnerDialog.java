/*
 * Shows a bare ProgressBar in a dialog styled by AppTheme_Spinner; being non-cancelable, it
 * ignores back presses and outside taps until dismissed.
 */
package com.fenvezo.era.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.fenvezo.era.R;

/**
 * A modal spinner shown while a request runs; only code dismisses it.
 */
public class SpinnerDialog extends Dialog {
    public SpinnerDialog(Context context) {
        super(context, R.style.AppTheme_Spinner);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
