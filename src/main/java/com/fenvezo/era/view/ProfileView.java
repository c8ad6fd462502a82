package com.fenvezo.era.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that shows a user's or a child's profile picture.
 */
public class ProfileView extends ImageView {
    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
