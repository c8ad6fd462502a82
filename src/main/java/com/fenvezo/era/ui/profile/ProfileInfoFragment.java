/*
 * Profile header fragment that shows the user's name and picture and lets the user replace or
 * delete the picture. Tapping the picture checks the write-storage permission, asking for it first
 * if it is missing, then opens PhotoSourceDialog. The chosen option starts the camera or the
 * gallery through IntentLauncher, or posts an ImageClearEvent. Camera and gallery results are
 * turned into a file path and posted as an ImagePathEvent, and an EventBus subscription refreshes
 * the name, title and picture on each ImageUpdatedEvent, from onViewCreated until onDestroyView.
 */
package com.fenvezo.era.ui.profile;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ImageEvents;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.profile.avatar.PhotoSourceDialog;
import com.fenvezo.era.util2.IntentLauncher;
import com.fenvezo.era.util.file.FileUtils;
import com.fenvezo.era.view.ProfileView;

import rx.Subscription;
import rx.functions.Action1;

public class ProfileInfoFragment extends Fragment implements View.OnClickListener, PhotoSourceDialog.PhotoOptionListener {

    /**
     * Set from getActivity in onViewCreated; the methods below that use it assume the view has
     * already been created.
     */
    private Context context;
    private ProfileView profileView;
    private AppCompatTextView nameText;
    private Subscription subscription;

    /**
     * Uses the fragment's own requestPermissions, so the answer comes back to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestPermission(String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    private void subscribeToUpdates() {
        subscription = EventBus.observable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object == null) {
                            return;
                        }
                        // 이미지, 이름 업데이트
                        if (object instanceof ImageEvents.ImageUpdatedEvent) {
                            refreshProfile();
                        }
                    }
                });
    }

    private void refreshProfile() {
        // 이름 텍스트 설정
        String name = UserPrefs.get(context, "name");
        // The activity title follows the user's name, as well as the name text view.
        getActivity().setTitle(name);
        nameText.setText(name);
        // 프로파일 이미지 로딩
        ImageLoader.load(context, profileView, UserPrefs.get(context, "profile_image"), R.drawable.ic_user_image_default);
    }

    protected boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Canceled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            String imagePath;
            switch (requestCode) {
            case 10000: // 카메라 촬영
                // The path is taken from IntentLauncher rather than from the result intent, which
                // this branch never reads.
                imagePath = IntentLauncher.getCurrentPicturePath();
                EventBus.post(new ImageEvents.ImagePathEvent(imagePath));
                break;
            case 10001: // 갤러리 선택
                // The gallery result needs the intent for the picked URI, which FileUtils turns
                // into a file path; a null intent posts nothing.
                if (intent != null) {
                    imagePath = FileUtils.getImagePathFromURI(context, intent.getData());
                    EventBus.post(new ImageEvents.ImagePathEvent(imagePath));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_user_profile:
            if (hasPermission(permission.WRITE_EXTERNAL_STORAGE)) {
                new PhotoSourceDialog(context, this).show();
            } else {
                // The code 4000 ties this request to the branch checked in
                // onRequestPermissionsResult.
                requestPermission(permission.WRITE_EXTERNAL_STORAGE, 4000);
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_info_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Stopped before the view goes away, so later events do not touch destroyed views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as returned when the request is interrupted, produces neither the
        // dialog nor a toast.
        if (grantResults.length > 0) {
            if (requestCode == 4000) {
                // A granted result leads straight to the dialog, a denied one shows a message, and
                // any other value shows the settings hint.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new PhotoSourceDialog(context, this).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(context, R.string.do_not_have_permission, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.grant_permission_settings, Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSelect(int option) {
        switch (option) {
        case PhotoSourceDialog.TAKE_PHOTO: // 사진 촬영
            IntentLauncher.takePicture(context, this);
            break;
        case PhotoSourceDialog.CHOOSE_FROM_GALLERY: // 갤러리
            IntentLauncher.showGallery(this);
            break;
        case PhotoSourceDialog.DELETE_PHOTO: // 이미지 삭제
            // Deletion is only announced on the bus; this fragment redraws the picture only when
            // an ImageUpdatedEvent comes back.
            EventBus.post(new ImageEvents.ImageClearEvent());
            break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        nameText = (AppCompatTextView) view.findViewById(R.id.tv_user_name);
        profileView = (ProfileView) view.findViewById(R.id.iv_user_profile);
        profileView.setOnClickListener(this);

        // Current values are drawn first, then the subscription picks up later changes.
        refreshProfile();
        subscribeToUpdates();
    }
}
