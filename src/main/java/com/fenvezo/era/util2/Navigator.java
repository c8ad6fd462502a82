/*
 * Starts three of the app's screens with the extras each one reads: the child editor, the record
 * screen, and a full-screen profile image viewer. The extra keys written here must match the keys
 * the target activities read. The record screen is started for a result with request code 10000,
 * so the caller's onActivityResult must check that code.
 */
package com.fenvezo.era.util2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.fenvezo.era.data.Child;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.ui.children.ChildrenEditActivity;
import com.fenvezo.era.ui.profile.ShowImageActivity;
import com.fenvezo.era.ui.record.RecordActivity;

import java.util.ArrayList;
import java.util.List;

public class Navigator {
    public static void editChild(Activity activity, Child child, boolean isEdit) {
        editChild(activity, child, isEdit, false);
    }

    /**
     * The child and the two flags travel as the "child", "is_edit" and "from_external" extras. The
     * shorter overload passes false for externalReq.
     */
    public static void editChild(Activity activity, Child child, boolean isEdit, boolean externalReq) {
        Intent intent = new Intent(activity, ChildrenEditActivity.class);
        intent.putExtra("child", child);
        intent.putExtra("is_edit", isEdit);
        intent.putExtra("from_external", externalReq);

        activity.startActivity(intent);
    }

    public static void record(Activity activity, Content content, boolean isUpdate, int selectedIndex) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("is_update_record", isUpdate);
        intent.putExtra("position", selectedIndex);

        activity.startActivityForResult(intent, 10000);
    }

    /**
     * Builds a shared-element transition. The tapped image is paired with the name
     * "profile_image", and the viewer's image must carry the same transition name. On API 21 and
     * later, the status bar and navigation bar backgrounds are shared too, so they stay in place
     * during the animation.
     */
    public static void showProfile(Activity activity, ImageView imageView) {
        Intent intent = new Intent(activity, ShowImageActivity.class);

        List<Pair> pairs = new ArrayList<>();
        // Those background views can still be missing on some windows, so each one is added only
        // when found.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            View statusBar = activity.findViewById(android.R.id.statusBarBackground);
            View navigationBar = activity.findViewById(android.R.id.navigationBarBackground);
            if (statusBar != null) {
                pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
            }

            if (navigationBar != null) {
                pairs.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
            }
        }

        pairs.add(Pair.create(imageView, "profile_image"));

        ActivityCompat.startActivity(activity, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()])).toBundle());
    }
}
