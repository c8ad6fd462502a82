/*
 * Takes the result of a camera capture or gallery pick and hands the image to the system crop
 * activity, which writes its output into a file under the public Pictures "ERA" folder. Request
 * code 10000 is the camera result and 10001 the gallery pick, the same codes IntentLauncher starts
 * those activities with. The crop itself is started with REQ_CROP_IMAGE, and afterwards the caller
 * reads the output path back with getCropImagePath.
 */
package com.fenvezo.era.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class CropHelper {
    public static final int REQ_CROP_IMAGE     = 40000;
    public static final int PROFILE_CROP_RATIO_X   = 1;
    public static final int PROFILE_CROP_RATIO_Y   = 1;
    public static final int PROFILE_CROP_SIZE_X = 200;
    public static final int PROFILE_CROP_SIZE_Y = 200;
    /**
     * Shared by all callers and overwritten by each crop launch, so it only holds the latest
     * output path.
     */
    private static String cropImagePath;

    private static File getAppDir(){
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ERA");

        if(appDir != null && ! appDir.exists()){
            appDir.mkdir();
        }

        return appDir;
    }

    private static File createCropOutputFile(Context context, String fileName) {
        File cropFile = new File(getAppDir(), fileName);
        cropImagePath = cropFile.getAbsolutePath();

        return cropFile;
    }

    private static void launchCrop(Activity activity, Uri uri, int reqCode, String fileName, int sizeX, int sizeY, int ratioX, int ratioY) {
        // Makes sure the output file exists in the app directory
        getPicturePathName(fileName);
        // Grants the com.android.camera package read and write access to the source image, in
        // addition to the flags added to the intent.
        activity.grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.putExtra("outputX", sizeX);
        i.putExtra("outputY", sizeY);

        // Aspect extras are sent only when both ratios are nonzero, so a 0 in either one sends no
        // aspect at all.
        if(ratioX != 0 && ratioY != 0){
            i.putExtra("aspectX", ratioX);
            i.putExtra("aspectY", ratioY);
        }

        File cropFile = createCropOutputFile(activity, fileName);
        // The authority is the package name plus ".provider", which has to match a FileProvider
        // the app declares for this folder.
        Uri bitmapUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", cropFile);

        i.putExtra(MediaStore.EXTRA_OUTPUT, bitmapUri);
        activity.startActivityForResult(i, reqCode);
    }

    public static String getCropImagePath(){
        return cropImagePath;
    }

    public static String getPicturePathName(String fileName){
        File mediaFile = new File(getAppDir(), fileName);

        if(! mediaFile.exists()){
            try{
                mediaFile.createNewFile();
            } catch(IOException e){
                e.printStackTrace();
            }
        }

        return mediaFile.getPath();
    }

    public static void registerPictureToGallery(Activity activity, String filePath){
        if(filePath != null){
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(filePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);

            activity.sendBroadcast(mediaScanIntent);
        }
    }

    public static void removePicture(String path){
        File file = new File(path);

        if(file != null && file.exists()){
            file.delete();
        }
    }

    /**
     * Profile-picture defaults: a 200x200 output at a 1:1 ratio.
     */
    public static void requestCropImage(Activity activity, int reqCode, int resCode, Intent data, String fileName){
        requestCropImage(activity, reqCode, resCode, data, fileName, PROFILE_CROP_SIZE_X, PROFILE_CROP_SIZE_Y, PROFILE_CROP_RATIO_X, PROFILE_CROP_RATIO_Y);
    }

    public static void requestCropImage(Activity activity, int reqCode, int resCode, Intent data, String fileName, int sizeX, int sizeY, int ratioX, int ratioY){
        switch(reqCode) {
            case 10000:
                // For a capture, the image is expected at fileName in the app folder;
                // getPicturePathName creates an empty file there if none exists and returns its
                // path.
                String capturePath = getPicturePathName(fileName);

                if(! TextUtils.isEmpty(capturePath)){
                    if(resCode == Activity.RESULT_OK) {
                        registerPictureToGallery(activity, capturePath);
                        launchCrop(activity, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(capturePath)), REQ_CROP_IMAGE, fileName, sizeX, sizeY, ratioX, ratioY);
                    } else {
                        // A cancelled or failed capture deletes that file so it is not left
                        // behind.
                        removePicture(capturePath);
                    }
                }
                break;
            case 10001:
                if(resCode == Activity.RESULT_OK) {
                    // The gallery result carries the picked image's URI in data, which is read
                    // only on RESULT_OK.
                    launchCrop(activity, data.getData(), REQ_CROP_IMAGE, fileName, sizeX, sizeY, ratioX, ratioY);
                }
                break;
        }
    }
}
