/*
 * Static helpers that build implicit intents for dialling, e-mail, SMS, sharing, browsing,
 * streaming, picking images or videos, and camera capture, most of them wrapped in a chooser.
 * Camera capture writes into a timestamped temp JPEG in a public Pictures album named by
 * album_name and keeps its path in currentPicturePath. The camera and gallery activities are
 * started with request codes 10000 and 10001, the codes CropHelper.requestCropImage dispatches on
 * when the result comes back.
 */
package com.fenvezo.era.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvezo.era.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IntentLauncher {
    /**
     * Set only when a picture file is created, so a failed creation leaves the previous path in
     * place.
     */
    private static String currentPicturePath;

    @SuppressLint("SimpleDateFormat")
    private static File createPictureFile(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File image = null;
        try {
            // createTempFile inserts generated characters between the timestamp prefix and ".jpg",
            // so two captures within the same second still get distinct files.
            image = File.createTempFile(timeStamp, ".jpg", getAlbumDir(context));

            if(image != null) {
                currentPicturePath = image.getAbsolutePath();
            }
        } catch(IOException e) {

            // On failure image stays null, which takePicture treats as nothing to capture into.
            e.printStackTrace();
        }

        return image;
    }

    private static File getAlbumDir(Context context) {
        File albumDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), context.getString(R.string.album_name));

        if(albumDir != null && ! albumDir.exists()) {
            albumDir.mkdir();
        }

        return albumDir;
    }

    public static void call(Context context, String phone) {
        if(! TextUtils.isEmpty(phone)) {
            Uri number;
            // Adds the scheme only when it is missing, checked case-insensitively: "5551234"
            // becomes "tel:5551234", while "TEL:5551234" is parsed as given. ACTION_DIAL opens the
            // dialler with the number filled in, without placing the call.
            if(! phone.toLowerCase(Locale.US).startsWith("tel:")) {
                number = Uri.parse(String.format("tel:%s", phone));
            } else {
                number = Uri.parse(phone);
            }

            Intent i = new Intent(Intent.ACTION_DIAL, number);
            // Wrapped in a chooser, so the user picks a dialler each time rather than a default
            // being used.
            context.startActivity(Intent.createChooser(i, "Choose Phone"));
        }
    }

    public static void email(Context context, String subject, String email) {
        // fromParts encodes the address as the scheme-specific part, unlike sendEmailWithContents,
        // which concatenates it.
        Uri uri = Uri.fromParts("mailto", email, null);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);

        context.startActivity(Intent.createChooser(i, "Send E-mail..."));
    }

    public static String getCurrentPicturePath() {
        return currentPicturePath;
    }

    public static boolean isIntentAvailable(Context context,
                                            Intent intent, Uri fileUri) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Besides checking, this grants read and write access to fileUri to every matching package
        // on Lollipop and below. Later versions get no explicit grant here.
        if(list != null && list.size() > 0) {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                for(ResolveInfo resolveInfo : list) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName,
                            fileUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            return true;
        }

        return false;
    }

    public static void pickVideos(Activity activity, int reqCode) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        i.setType("video/*");
        activity.startActivityForResult(i, reqCode);
    }

    public static void sendEmailWithAttach(Context context, String subject, String content, String attachPath) {
        Uri uri = Uri.fromFile(new File(attachPath));
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Html.fromHtml turns the HTML content into styled text for the message body.
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        i.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(i, "Send E-mail..."));
    }

    public static void sendEmailWithContents(Context context, String subject, String content, String email) {
        Uri uri;
        if(TextUtils.isEmpty(email)) {
            // An empty or null address gives a bare "mailto:" with no recipient.
            uri = Uri.parse("mailto:");
        } else {
            uri = Uri.parse("mailto:" + email);
        }

        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));

        context.startActivity(Intent.createChooser(i, "Send E-mail..."));
    }

    public static void sendSMS(Context context, String text) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Only the body is given, with no recipient, unlike the overload below that addresses
        // phone through "smsto:".
        i.setData(Uri.parse("sms:"));
        i.putExtra("sms_body", text);

        context.startActivity(i);
    }

    public static void sendSMS(Context context, String phone, String text) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        i.putExtra("sms_body", text);
        context.startActivity(i);
    }

    public static void shareLink(Context context, String content) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, content);

        context.startActivity(Intent.createChooser(i, "Share via"));
    }

    public static void showGallery(Activity activity) {
        Intent i = new Intent(Intent.ACTION_PICK);
        // The result comes back with request code 10001, which CropHelper.requestCropImage treats
        // as a gallery pick.
        i.setType("vnd.android.cursor.dir/image");
        activity.startActivityForResult(i, 10001);
    }

    public static void showGallery(Fragment fragment) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("vnd.android.cursor.dir/image");
        // Starting from the fragment delivers the result to the fragment's own onActivityResult.
        fragment.startActivityForResult(i, 10001);
    }

    public static void streaming(Context context, String url, String mediaType) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setDataAndType sets both values together, because setData and setType each clear the
        // other and cannot be called one after the other.
        i.setDataAndType(Uri.parse(url), mediaType);

        context.startActivity(Intent.createChooser(i, "Choose Video Player"));
    }

    public static void takePicture(Activity activity) {
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = createPictureFile(activity);
        // Without a file to write to (no usable storage) there is nothing to capture into.
        if(imageFile == null) {
            return;
        }
        Uri imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", imageFile);

        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // Request code 10000 is the one CropHelper.requestCropImage treats as a camera capture.
        if(isIntentAvailable(activity, i, imageUri)) {
            activity.startActivityForResult(i, 10000);
        } else {
            Toast.makeText(activity, R.string.no_available_camera_application, Toast.LENGTH_LONG).show();
        }
    }

    public static void takePicture(Context context, Fragment fragment) {
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = createPictureFile(context);
        // Without a file to write to (no usable storage) there is nothing to capture into.
        if(imageFile == null) {
            return;
        }
        // The context is used for the file and the provider URI, while the fragment receives the
        // result.
        Uri imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);

        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        if(isIntentAvailable(context, i, imageUri)) {
            fragment.startActivityForResult(i, 10000);
        } else {
            Toast.makeText(context, R.string.no_available_camera_application, Toast.LENGTH_LONG).show();
        }
    }

    public static void web(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(Intent.createChooser(i, "Choose Web Browser"));
    }
}
