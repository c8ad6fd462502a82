/*
 * Tests ProfileActivity against TestBackend with a user signed in with false, building a new
 * activity before each test. The first test follows the photo flow: the permission request and
 * grant, choosing the gallery in the dialog, returning a content URI that the nested Gallery
 * provider resolves to a real PNG, and waiting for the uploaded URL. It then loads that URL
 * through ImageLoader and ShowImageActivity and finally deletes it, checking UserPrefs and the
 * server record at each step. The second test checks that each settings row opens its editor with
 * the right index, reads the app version, and checks which rows Kakao users see.
 */
package com.fenvezo.era.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.data.User;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.info.AppInfoActivity;
import com.fenvezo.era.ui.profile.edit.ProfileEditActivity;
import com.fenvezo.era.util2.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private User user;
    private ProfileActivity activity;

    /** The gallery's media store: it answers the picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test sets the
         * path before registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        user = TestBackend.signIn(app, false);
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Clicks the list item at the given position in the latest AlertDialog: item 1 here leads to
     * the gallery pick and item 2 to deleting the image.
     */
    private void chooseInDialog(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void showsTheUserAndUploadsThenDeletesAGalleryImage() throws Exception {
        assertEquals("Test Parent", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        activity.findViewById(R.id.iv_user_profile).performClick();
        // The request code comes from the recorded request, so the granted result below matches
        // what the activity is waiting for.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        chooseInDialog(1);

        // A real PNG copied from the resources gives the upload valid image bytes.
        File picked = File.createTempFile("gallery", ".png");
        Files.copy(Paths.get("src/main/res/drawable/ic_placeholder.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // The result's URI uses the gallery.test authority registered just above, so the
        // activity's query reaches Gallery and gets the temp file's path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        // Waits until the stored URL is https, then checks that it lies under upload_base_url plus
        // "users/" and that the server's user record holds it.
        TestBackend.waitFor(() -> UserPrefs.get(app, "profile_image").startsWith("https"));
        String image = UserPrefs.get(app, "profile_image");
        assertTrue(image.startsWith(app.getString(R.string.upload_base_url) + "users/"));
        assertTrue(TestBackend.get("users/" + user.id + "/").contains(image));

        // A fetch into a view outlives a garbage collection while it downloads.
        ImageView fetched = new ImageView(activity);
        ImageLoader.fetch(activity, fetched, image);
        // System.gc only requests a collection, so the check below passes when the view still gets
        // the drawable after that request.
        System.gc();
        TestBackend.waitFor(() -> fetched.getDrawable() != null);
        assertNotNull(fetched.getDrawable());

        ImageView profile = activity.findViewById(R.id.iv_user_profile);
        // showProfile starts ShowImageActivity; its intent is replayed into a built activity,
        // which must load the same image.
        Navigator.showProfile(activity, profile);
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView shown = show.findViewById(R.id.iv_profile_image);
        TestBackend.waitFor(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());

        // Granting the permission up front lets the click go straight to the dialog without the
        // request-and-result step used earlier.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.performClick();
        chooseInDialog(2);
        TestBackend.waitFor(() -> UserPrefs.get(app, "profile_image").isEmpty());
        // Deleting empties profile_image both locally and in the server's record.
        assertTrue(TestBackend.get("users/" + user.id + "/").contains("\"profile_image\":\"\""));
    }

    @Test
    public void settingsRowsOpenTheirEditorsAndKakaoUsersHaveNoEmailOrPassword() throws Exception {
        // The array order is the index the editor receives: 0 name, 1 email, 2 password, 3 phone.
        int[] rows = {R.id.profile_settings_name, R.id.tv_profile_settings_email, R.id.tv_profile_settings_password, R.id.tv_profile_settings_phone};
        for (int index = 0; index < rows.length; index++) {
            activity.findViewById(rows[index]).performClick();
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProfileEditActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(index, editor.getIntExtra("profile_edit", -1));
        }
        activity.findViewById(R.id.tv_profile_settings_info).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), info.getComponent().getClassName());
        AppInfoActivity appInfo = Robolectric.buildActivity(AppInfoActivity.class, info).setup().get();
        assertEquals("1.0", ((TextView) appInfo.findViewById(R.id.tv_version_name)).getText().toString());

        // Setting kakao_id before building a new activity makes it hide the email and password
        // rows while the phone row stays.
        UserPrefs.set(app, "kakao_id", "4242");
        ProfileActivity kakao = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(View.GONE, kakao.findViewById(R.id.tv_profile_settings_email).getVisibility());
        assertEquals(View.GONE, kakao.findViewById(R.id.tv_profile_settings_password).getVisibility());
        assertEquals(View.VISIBLE, kakao.findViewById(R.id.tv_profile_settings_phone).getVisibility());
        // Drains main-looper work queued by the second activity before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
