/*
 * Runs ChildrenActivity and ChildrenEditActivity for a signed-in user who starts with no child.
 * The tests add children with a birth date and a gallery or camera photo, then select, rename,
 * clear photos and delete, checking both the screens and what the backend holds. The editor is
 * opened by hand from the intent the list screen started. save waits for the editor to finish and
 * then idles the main looper so the list applies the result. Photo steps feed back the results
 * that the gallery, camera and crop apps would return.
 */
package com.fenvezo.era.ui.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvezo.era.R;
import com.fenvezo.era.TestBackend;
import com.fenvezo.era.api.ChildApi;
import com.fenvezo.era.data.User;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.content.ImageUploader;
import com.fenvezo.era.util2.CropHelper;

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
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private User user;
    private ChildrenActivity children;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // With no child, each test counts rows from zero.
        user = TestBackend.signIn(app, false);
        children = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
        list = children.findViewById(R.id.children_list);
        // The empty text shows once the first load is done, so each test starts from a settled
        // list.
        TestBackend.waitFor(() -> children.findViewById(R.id.tv_children_empty).isShown());
    }

    /**
     * Clicks a row of the latest AlertDialog. In the photo dialog the tests use 0 for camera, 1
     * for gallery and 2 to clear the photo.
     */
    private void chooseInDialog(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private ChildrenEditActivity openEditor(Intent intent) {
        return Robolectric.buildActivity(ChildrenEditActivity.class, intent).setup().get();
    }

    private void save(ChildrenEditActivity editor) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.action_profile_edit_done);
        TestBackend.waitFor(editor::isFinishing);
        // Once the editor finishes, idling runs the list screen's queued updates so rows and
        // selection can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChildrenEditActivity addChild(String name) throws Exception {
        children.findViewById(R.id.tv_child_add).performClick();
        // getNextStartedActivity takes the intent off the queue, so each add sees only its own.
        ChildrenEditActivity editor = openEditor(shadowOf(children).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.edit_child_name)).setText(name);
        // The child is not saved yet; callers add a photo or call save.
        return editor;
    }

    /** Picks a gallery image in the photo dialog; the crop app writes its result where asked. */
    private void pickPhoto(ChildrenEditActivity editor) throws Exception {
        editor.findViewById(R.id.iv_child_profile).performClick();
        chooseInDialog(1);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = File.createTempFile("picked", ".png");
        // The picked image is the app's placeholder drawable copied to a temp file and handed back
        // as a file Uri.
        Files.copy(Paths.get("src/main/res/drawable/ic_placeholder.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs here, so the test writes the crop output to the path the editor reads,
        // then answers OK with an empty Intent.
        Files.copy(picked.toPath(), Paths.get(CropHelper.getCropImagePath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private String rowText(int position) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so the row must
        // be on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_child_name_age)).getText().toString();
    }

    private String navRow(int position) {
        RecyclerView nav = children.findViewById(R.id.nav_list);
        return ((TextView) nav.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_nav_menu)).getText().toString();
    }

    @Test
    public void addsAChildWithACroppedGalleryPhoto() throws Exception {
        ChildrenEditActivity editor = addChild("Mina");
        editor.findViewById(R.id.tv_child_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 here comes back as 03 in the stored
        // birth_date.
        picker.updateDate(2018, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's posted work run before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        pickPhoto(editor);
        save(editor);

        String listed = TestBackend.get("users/" + user.id + "/children/");
        assertTrue(listed.contains("\"birth_date\":\"20180301\""));
        // The greedy match keeps only the last profile_image value in the response; with a single
        // child, that is this one.
        String image = listed.replaceAll(".*\"profile_image\":\"([^\"]*)\".*", "$1");
        assertTrue(image.startsWith(app.getString(R.string.upload_base_url) + "children/"));
        // A 200 shows the uploaded file is really served at that address.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(image).openConnection()).getResponseCode());

        assertFalse(children.findViewById(R.id.tv_children_empty).isShown());
        assertEquals(1, list.getAdapter().getItemCount());
        // A row reads as the name followed by a bracket, so only the start is compared.
        assertTrue(rowText(0).startsWith("Mina ("));
        // The first child added becomes the selected child, and nav rows 0 and 2 take its name.
        assertEquals("Mina", ChildPrefs.get(app, "name"));
        assertEquals("Manage Mina", navRow(0));
        assertEquals("Mina's library", navRow(2));
    }

    @Test
    public void selectsEditsAndDeletesChildren() throws Exception {
        save(addChild("Ara"));
        ChildrenEditActivity bora = addChild("Bora");
        pickPhoto(bora);
        save(bora);
        assertEquals(2, list.getAdapter().getItemCount());
        // Adding a second child leaves the first one selected.
        assertEquals("Ara", ChildPrefs.get(app, "name"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Selecting goes through the backend, so the stored name changes only once it answers.
        TestBackend.waitFor(() -> "Bora".equals(ChildPrefs.get(app, "name")));
        assertEquals("Bora", ChildPrefs.get(app, "name"));
        // The nav list updates from a posted task, hence the idle before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Manage Bora", navRow(0));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_child_edit).performClick();
        ChildrenEditActivity editor = openEditor(shadowOf(children).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.edit_child_name)).setText("Bomi");
        save(editor);
        assertTrue(rowText(1).startsWith("Bomi ("));
        // Renaming the selected child also renames the stored selection.
        assertEquals("Bomi", ChildPrefs.get(app, "name"));

        // Bora still has the photo picked earlier.
        assertFalse(childJson().contains("\"profile_image\":\"\""));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_child_edit).performClick();
        ChildrenEditActivity photo = openEditor(shadowOf(children).getNextStartedActivity());
        photo.findViewById(R.id.iv_child_profile).performClick();
        // Clearing the photo reaches the server without a save, which is why the test waits on the
        // backend.
        chooseInDialog(2);
        TestBackend.waitFor(() -> childJson().contains("\"profile_image\":\"\""));
        // The name survives the clear; this match also relies on name coming right before
        // birth_date in the JSON.
        assertTrue(childJson().contains("\"name\":\"Bomi\",\"birth_date\""));

        // A long press asks for confirmation, and the positive button deletes.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the selected child moves the selection to the one left.
        TestBackend.waitFor(() -> "Ara".equals(ChildPrefs.get(app, "name")));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ara", ChildPrefs.get(app, "name"));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.waitFor(() -> children.findViewById(R.id.tv_children_empty).isShown());
        assertEquals(View.VISIBLE, children.findViewById(R.id.tv_children_empty).getVisibility());
        // After the last delete, no child stays selected.
        assertFalse(ChildPrefs.hasChild(app));
    }

    @Test
    public void cameraPhotoGoesToCropThroughTheProvider() throws Exception {
        ChildrenEditActivity editor = addChild("Mina");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an app for ACTION_IMAGE_CAPTURE so the capture intent has something to resolve
        // to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // With no usable album folder no photo can be taken, and nothing starts.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.album_name));
        album.getParentFile().mkdirs();
        // A plain file sits where the album folder should be; createNewFile returning true also
        // proves nothing was there before.
        assertTrue(album.createNewFile());
        editor.findViewById(R.id.iv_child_profile).performClick();
        chooseInDialog(0);
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removed so the next attempt can create the folder.
        assertTrue(album.delete());

        editor.findViewById(R.id.iv_child_profile).performClick();
        chooseInDialog(0);
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result has no data Intent, so the editor goes on with the file it named itself.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A content Uri shows the photo reaches crop through FileProvider, which relies on the
        // storage set up in TestBackend.start.
        assertEquals("content", crop.getData().getScheme());
    }

    @Test
    public void childDeletedElsewhereLeavesTheListAndAnotherCanBeSelected() throws Exception {
        save(addChild("Ara"));
        save(addChild("Bora"));
        // With two children the title reads Children, and with one it reads Child.
        assertEquals("Children", children.getTitle().toString());
        // Ara, the selected child, is deleted on another device first.
        ChildApi.deleteChild(app, user.id, ChildPrefs.get(app)).toBlocking().first();

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting a child the server has already lost still removes its row and changes the
        // title.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1 && "Child".equals(children.getTitle().toString()));
        assertEquals("Child", children.getTitle().toString());
        assertTrue(rowText(0).startsWith("Bora ("));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestBackend.waitFor(() -> "Bora".equals(ChildPrefs.get(app, "name")));
        assertEquals("Bora", ChildPrefs.get(app, "name"));
    }

    private String childJson() {
        try {
            return TestBackend.get("users/" + user.id + "/child/");
        } catch (Exception e) {
            // Any failure gives an empty string, so waitFor conditions stay false instead of
            // throwing.
            return "";
        }
    }

    @Test
    public void uploadThatGetsNoSignedUrlReportsTheStatus() throws Exception {
        // An unknown extension, so the uploader gets no signed upload URL.
        File file = File.createTempFile("photo", ".unknown-type");
        // 0 means no callback yet and -1 means success; it is atomic because the callback may come
        // from another thread.
        AtomicInteger failure = new AtomicInteger();
        ImageUploader.uploadChildImage(app, file.getPath(), new ImageUploader.UploadCallback() {
            @Override
            public void onFail(int code) {
                failure.set(code);
            }

            @Override
            public void onSuccess(String location) {
                failure.set(-1);
            }
        });
        TestBackend.waitFor(() -> failure.get() != 0);
        assertEquals(1010, failure.get());
    }
}
