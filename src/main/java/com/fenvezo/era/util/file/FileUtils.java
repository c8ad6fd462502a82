/*
 * Static helpers for files on local storage, asset folders, URL strings and images: creating and
 * deleting files and folders, listing folder contents as full paths, decoding a bitmap stored
 * inside a zip archive, taking names, extensions and MIME types from strings, classifying files by
 * extension, and saving a bitmap to the shared image store. The methods keep no state between
 * calls. Where an IOException or MalformedURLException can arise, it is caught, its stack trace
 * printed, and the method returns null, an empty string or nothing. Folder deletion goes through
 * IoUtils, and getFilePathFromURL trims the result of getFilenameFullPathFromURL.
 */
package com.fenvezo.era.util.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Lower-case suffixes, dot included, that isImageFile, isAudioFile and isVideoFile test with
     * endsWith against the lower-cased name, so "clip.MP4" counts as video.
     */
    private static final String imageExtensions[] = {".jpg", ".jpeg", ".png", ".gif"},
            audioExtensions[] = {".mp3", ".ogg", ".wma", ".wav", ".m4a"},
            videoExtensions[] = {".mp4", ".avi", ".3gp", ".ogm", ".mkv"};

    /**
     * Creates the folder together with any missing parent folders. A null name or an existing path
     * does nothing, and the boolean from mkdirs is ignored, so a failed creation is silent.
     */
    public static void createDirectory(String dirname) {
        if (dirname != null) {
            File file = new File(dirname);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Creates an empty file only when nothing exists at that path. The parent folder must already
     * exist, otherwise createNewFile throws IOException, which is printed and swallowed.
     */
    public static void createFile(String filename) {
        if (filename != null) {
            try {
                File file = new File(filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void createNoMediaDirectory(String dirname) {
        if (dirname != null) {
            try {
                // The trailing separator lets the marker name be appended directly, so "/a/b"
                // becomes "/a/b/" and the marker path "/a/b/.nomedia".
                if (!dirname.endsWith(File.separator)) {
                    dirname += File.separator;
                }

                File dir = new File(dirname);
                // An empty file named .nomedia tells the Android media scanner to skip the media
                // in this folder.
                File nomedia = new File(dirname + ".nomedia");
                // The folder has to exist before the marker file can be created inside it, so this
                // step must come first.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the folder and everything under it through IoUtils.deleteDirectory when the path
     * exists.
     */
    public static void deleteDir(String dirname) {
        File file = new File(dirname);
        if (file != null & file.exists()) {
            IoUtils.deleteDirectory(file);
        }
    }

    /**
     * Removes one file or an empty folder. File.delete does not remove a folder that still has
     * entries, and its result is ignored.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }


    public static void deleteFile(String filename) {
        if (filename != null) {
            deleteFile(new File(filename));
        }
    }

    /**
     * Walks the zip entries in order and decodes the first one whose name equals filenameInZip,
     * ignoring case. Entry names carry any folder prefix inside the archive, such as "img/a.png",
     * so filenameInZip must carry it too. Returns null when no entry matches or the archive cannot
     * be read, and BitmapFactory itself returns null for data it cannot decode.
     */
    public static Bitmap getBitmapOutOfZip(String filename, String filenameInZip) {
        try (FileInputStream fi = new FileInputStream(filename);
             ZipInputStream zi = new ZipInputStream(fi)) {

            ZipEntry ze;
            while ((ze = zi.getNextEntry()) != null) {
                if (ze.getName().equalsIgnoreCase(filenameInZip)) {
                    // ZipInputStream is positioned at the current entry's data, so decoding from
                    // it reads only that entry. Returning inside the try block still closes both
                    // streams.
                    return BitmapFactory.decodeStream(zi);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the suffix from the last dot on, dot included: "a.b.JPG" gives ".JPG" and "name."
     * gives ".". A null name or one without a dot gives null.
     */
    public static String getExtension(String filename) {
        if (filename != null && filename.contains(".")) {
            int pos = filename.lastIndexOf(".");
            if (pos < filename.length()) {
                return filename.substring(pos);
            }
        }

        return null;
    }

    /**
     * Lists an asset folder in the order AssetManager returns and rewrites each entry in place as
     * folder + separator + name, so folder "fonts" with entry "a.ttf" gives "fonts/a.ttf". The
     * result is null when the listing throws.
     */
    public static String[] getFileListFromAssets(Context context, String folder) {
        String[] list = null;
        try {
            list = context.getAssets().list(folder);
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    list[i] = folder + File.separator + list[i];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the names in a local folder sorted in natural String order, which is case-sensitive,
     * so "B" sorts before "a". Each name is joined to the folder path. A missing path or a plain
     * file gives null, and an empty folder gives an empty array.
     */
    public static String[] getFileListFromSDCard(String path) {
        String[] filenames = null;

        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            // list() returns null on an I/O error, and so does this method then.
            filenames = f.list();
            if (filenames != null) {
                Arrays.sort(filenames);
            }

            // The separator is added once outside the loop, so "/sdcard/x" with entry "b.png"
            // becomes "/sdcard/x/b.png".
            path += File.separator;
            if (filenames != null && filenames.length > 0) {
                for (int i = 0, len = filenames.length; i < len; i++) {
                    filenames[i] = path + filenames[i];
                }
            }
        }

        return filenames;
    }

    /**
     * Differs from getFileListFromAssets in three ways: the names are sorted first, they are
     * always joined with "/", and they are copied into a new array. An empty or failed listing
     * gives null rather than an empty array.
     */
    public static String[] getFileNamesFromAsset(Context context, String directory) {
        AssetManager am = context.getAssets();
        String[] assetList = null;

        try {
            assetList = am.list(directory);
            Arrays.sort(assetList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] returnFiles = null;
        if (assetList != null && assetList.length > 0) {
            returnFiles = new String[assetList.length];
            for (int i = 0; i < assetList.length; i++) {
                returnFiles[i] = directory + "/" + assetList[i];
            }
        }

        return returnFiles;
    }

    /*
     * Returns the path part of the URL without its file name.
     */
    public static String getFilePathFromURL(String url) {
        try {
            return getFilenameFullPathFromURL(url).replaceAll("[^/]*$", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the length in bytes, or 0 when nothing exists at the path, so an empty file and a
     * missing one give the same result.
     */
    public static long getFileSize(String filename) {
        File file = new File(filename);
        if (file != null && file.exists()) {
            return file.length();
        }

        return 0;
    }

    public static String getFilenameFromURL(String url) {
        try {
            File file = new File(url);
            return file.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getFilenameFullPathFromURL(String urlstr) {
        try {
            URL url = new URL(urlstr);
            return url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Queries the content provider behind uri for the DATA column and reads the first row. Calling
     * loadInBackground directly runs the query synchronously on the calling thread. A null uri
     * gives null.
     */
    @SuppressLint("InlinedApi")
    public static String getImagePathFromURI(Context context, Uri uri) {
        String path = null;

        if (uri != null) {
            String[] proj = { MediaStore.Images.Media.DATA };
            CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
            Cursor cursor = loader.loadInBackground();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }

        return path;
    }

    /**
     * MimeTypeMap.getFileExtensionFromUrl returns nothing for names it rejects, such as names with
     * spaces. In that case the text after the last dot is used instead, but a name whose only dot
     * is its first character, like ".png", gets no extension. The extension is lower-cased before
     * the lookup, and an unknown extension gives null.
     */
    public static String getMimeType(String name) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        if (TextUtils.isEmpty(extension)) {
            if (name.lastIndexOf(".") > 0) {
                extension = name.substring(name.lastIndexOf(".") + 1);
            }
        }

        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        } else {
            return null;
        }
    }

    /**
     * Returns the decoded value of the first query parameter named key. Returns null when the URL
     * is empty or has no such parameter.
     */
    public static String getUrlParameter(String urlStr, String key) {
        if (!TextUtils.isEmpty(urlStr)) {
            return Uri.parse(urlStr).getQueryParameter(key);
        }

        return null;
    }

    /**
     * A name counts as audio when its lower-cased form ends with a listed suffix. The file's
     * content is never read.
     */
    public static boolean isAudioFile(String filename) {
        if (filename != null && filename.length() > 0) {
            filename = filename.toLowerCase(Locale.US);
            for (String extension : audioExtensions) {
                if (filename.endsWith(extension)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isExist(String filename) {
        if (filename != null) {
            return new File(filename).exists();
        }

        return false;
    }

    /**
     * Uses the same suffix test as isAudioFile, against the image suffixes.
     */
    public static boolean isImageFile(String filename) {
        if (filename != null && filename.length() > 0) {
            filename = filename.toLowerCase(Locale.US);
            for (String extension : imageExtensions) {
                if (filename.endsWith(extension)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the same suffix test as isAudioFile, against the video suffixes.
     */
    public static boolean isVideoFile(String filename) {
        if (filename != null && filename.length() > 0) {
            filename = filename.toLowerCase(Locale.US);
            for (String extension : videoExtensions) {
                if (filename.endsWith(extension)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Replaces everything from the last dot on, dot included, so replacement must supply its own
     * dot: ("a.png", ".jpg") gives "a.jpg". A null name or one without a dot gives null.
     */
    public static String replaceExtension(String filename, String replacement) {
        if (filename != null && filename.contains(".")) {
            int pos = filename.lastIndexOf(".");
            if (pos < filename.length()) {
                return filename.substring(0, pos) + replacement;
            }
        }

        return null;
    }

    public static Uri writeToTempImageAndGetPathUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared image store under the title "Title" and
        // returns a content URI string, not a file path. It returns null when the insert fails, and
        // so does this method then.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        // Wraps the content URI string, and a null string stays null instead of reaching
        // Uri.parse.
        return path == null ? null : Uri.parse(path);
    }
}
