/*
 * Profile settings fragment listing the editable account fields and an app info entry. onClick
 * maps each tapped view to an index from 0 to 4. openEditor then starts AppInfoActivity for 4, or
 * ProfileEditActivity with the index as the "profile_edit" extra for any other index. When
 * UserPrefs.isKakaoUser is true, the email and password rows are hidden and get no click handlers.
 * The shown name is read when the view is created and read again on each ImageUpdatedEvent while
 * the view exists.
 */
package com.fenvezo.era.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ImageEvents;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.info.AppInfoActivity;
import com.fenvezo.era.ui.profile.edit.ProfileEditActivity;

import rx.Subscription;
import rx.functions.Action1;

public class ProfileSettingsFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private AppCompatTextView nameText;
    private Subscription subscription;

    /**
     * Indexes 0 to 3 stand for name, email, password and phone; for example, tapping the phone row
     * sends profile_edit 3.
     */
    private void openEditor(int index) {
        if (index == 4) {
            startActivity(new Intent(getContext(), AppInfoActivity.class));
        } else {
            Intent editIntent = new Intent(context, ProfileEditActivity.class);
            editIntent.putExtra("profile_edit", index);
            startActivity(editIntent);
        }
    }

    public static ProfileSettingsFragment newInstance() {
        ProfileSettingsFragment fragment = new ProfileSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void subscribeToUpdates() {
        subscription = EventBus.observable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object == null) {
                            return;
                        }
                        // 이름 업데이트
                        if (object instanceof ImageEvents.ImageUpdatedEvent) {
                            // The name is read again from UserPrefs rather than from the event.
                            nameText.setText(UserPrefs.get(context, "name"));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The value -1 marks a view with no matching id, and the check below stops before
        // openEditor.
        int index = -1;
        switch (v.getId()) {
        case R.id.profile_settings_name:
            index = 0;
            break;
        case R.id.tv_profile_settings_email:
            index = 1;
            break;
        case R.id.tv_profile_settings_password:
            index = 2;
            break;
        case R.id.tv_profile_settings_phone:
            index = 3;
            break;
        case R.id.tv_profile_settings_info:
            index = 4;
            break;
        }

        if (index < 0) {
            return;
        }

        openEditor(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_settings_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Ends the bus subscription together with the view, so nameText is not updated after
        // destruction.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        View nameLayout = view.findViewById(R.id.profile_settings_name);
        nameLayout.setOnClickListener(this);

        View emailText = view.findViewById(R.id.tv_profile_settings_email);
        View passwordText = view.findViewById(R.id.tv_profile_settings_password);
        View phoneText = view.findViewById(R.id.tv_profile_settings_phone);
        View infoText = view.findViewById(R.id.tv_profile_settings_info);

        nameText = (AppCompatTextView) view.findViewById(R.id.tv_user_profile_name);

        nameText.setText(UserPrefs.get(context, "name"));

        // Hiding the rows and withholding their listeners means indexes 1 and 2 can never be
        // produced for such users.
        if (UserPrefs.isKakaoUser(context)) {
            // 카카오톡 로그인의 경우 이메일, 비밀번호 설정 불가
            emailText.setVisibility(View.GONE);
            passwordText.setVisibility(View.GONE);
            view.findViewById(R.id.email_divider).setVisibility(View.GONE);
            view.findViewById(R.id.password_divider).setVisibility(View.GONE);
        } else {
            emailText.setOnClickListener(this);
            passwordText.setOnClickListener(this);
        }

        // The phone and info rows are clickable for every user.
        phoneText.setOnClickListener(this);
        infoText.setOnClickListener(this);

        subscribeToUpdates();
    }
}
