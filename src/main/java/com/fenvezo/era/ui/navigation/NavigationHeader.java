/*
 * Header view for the navigation drawer that shows the user's image, name and email from
 * UserPrefs, and opens ProfileActivity when any of the three is tapped. onFinishInflate finds the
 * views, wires their clicks and fills them once. While the view is attached to a window, an
 * EventBus subscription reloads the same values whenever an ImageUpdatedEvent arrives. The
 * subscription is created on attach and stopped on detach, so its lifetime follows window
 * attachment.
 */
package com.fenvezo.era.ui.navigation;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvezo.era.R;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ImageEvents;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.profile.ProfileActivity;
import com.fenvezo.era.view.ProfileView;

import rx.Subscription;
import rx.functions.Action1;

public class NavigationHeader extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ProfileView profileView;
    private AppCompatTextView nameText;
    private AppCompatTextView emailText;

    /**
     * Held only so onDetachedFromWindow can stop the bus subscription; each attach replaces it
     * with a new one.
     */
    private Subscription subscription;

    public NavigationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void observeUserChanges() {
        subscription = EventBus.observable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // Null events are skipped, and every event type other than
                        // ImageUpdatedEvent is ignored.
                        if (object == null) {
                            return;
                        }
                        if (object instanceof ImageEvents.ImageUpdatedEvent) {
                            // 프로파일 이미지, 이름 업데이트
                            refreshUserInfo();
                        }
                    }
                });
    }

    /**
     * Reads fresh values from UserPrefs on each call and passes the default user drawable to
     * ImageLoader; it needs the views found in onFinishInflate.
     */
    private void refreshUserInfo() {
        // 프로파일 이미지 로딩
        ImageLoader.load(context, profileView, UserPrefs.get(context, "profile_image"), R.drawable.ic_user_image_default);
        // 이름 텍스트 설정
        nameText.setText(UserPrefs.get(context, "name"));
        emailText.setText(UserPrefs.get(context, "email"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeUserChanges();
    }

    @Override
    public void onClick(View v) {
        // All three header views lead to the same profile screen.
        switch (v.getId()) {
        case R.id.iv_nav_image:
        case R.id.tv_nav_header_name:
        case R.id.tv_nav_header_email:
            context.startActivity(new Intent(context, ProfileActivity.class));
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach that happens without a prior attach.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        profileView = (ProfileView) findViewById(R.id.iv_nav_image);
        nameText = (AppCompatTextView) findViewById(R.id.tv_nav_header_name);
        emailText = (AppCompatTextView) findViewById(R.id.tv_nav_header_email);

        profileView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        emailText.setOnClickListener(this);

        // Fills the header once at inflation, so it is not blank before the first update event.
        refreshUserInfo();
    }
}
