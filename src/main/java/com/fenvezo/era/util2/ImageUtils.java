/*
 * Loads bitmaps from files or URLs, reduces them to a size limit, optionally corrects rotation
 * through ImageOrientation, and writes scaled copies back to disk. getBitmap decodes the bounds
 * first and picks a power-of-two sample size. getScaledBitmap decodes fully and then resizes
 * exactly, and storeBitmapToStream builds on it to save a compressed copy. Images fetched by URL
 * are returned cropped to a circle.
 */
package com.fenvezo.era.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.fenvezo.era.util.image.ImageOrientation;
import com.fenvezo.era.util.file.FileUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ImageUtils {

  /**
   * Paints an opaque white circle, then draws the source with SRC_IN so only pixels inside the
   * circle survive and the rest stay transparent. The radius is half the width, centred on the
   * image, so a 200x200 input becomes a full disc of radius 100. Null input gives null.
   */
  private static Bitmap toCircle(Bitmap input) {
    if(input != null) {
      Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);

      final int color = 0xffffffff;
      final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());

      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(color);
      canvas.drawCircle(input.getWidth() / 2, input.getHeight() / 2, input.getWidth() / 2, paint);

      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(input, rect, rect, paint);

      return output;
    }
    return null;
  }

  private static String buildTimestampedPath(String path, String extension) {
    // A directory part is required, so an empty path or one without a slash gives null.
    if(TextUtils.isEmpty(path) || ! path.contains("/")) {
      return null;
    }

    // Keeps the directory and replaces the file name with the current time in milliseconds plus
    // the extension, appended with no separator. For example, "/a/b/pic.jpg" with ".jpg" becomes
    // "/a/b/" followed by the millis and ".jpg".
    return String.format("%s/%s%s", path.substring(0, path.lastIndexOf("/")), Long.toString(System.currentTimeMillis()), extension);
  }

  public static int calculateInSampleSize(BitmapFactory.Options options) {
    return calculateInSampleSize(options, 2000);
  }

  public static int calculateInSampleSize(BitmapFactory.Options options, int size) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;

    // Doubles the sample size until both sides fit within size. For 4500x3000 with size 2000 it
    // tries 1 (4500 too big), then 2 (2250 too big), then 4 (1125x750), and returns 4.
    int inSampleSize = 1;
    while(height / inSampleSize > size || width / inSampleSize > size) {
      inSampleSize *= 2;
    }

    return inSampleSize;
  }

  public static Bitmap getBitmap(String path) {
    return getBitmap(path, false, 2000);
  }

  public static Bitmap getBitmap(String path, int size) {
    // Unlike the other overloads, this one always corrects rotation.
    return getBitmap(path, true, size);
  }

  public static Bitmap getBitmap(String path, boolean adjustRotation) {
    return getBitmap(path, adjustRotation, 2000);
  }

  public static Bitmap getBitmap(String path, boolean adjustRotation, int size) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;

    // This first pass only fills outWidth and outHeight without allocating pixels, so the sample
    // size can be chosen before the real decode.
    BitmapFactory.decodeFile(path, options);

    options.inSampleSize = calculateInSampleSize(options, size);
    options.inJustDecodeBounds = false;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);

    if(adjustRotation) {
      return ImageOrientation.getRotatedBitmap(bitmap, ImageOrientation.getPhotoOrientation(path));
    } else {
      return bitmap;
    }
  }

  public static Bitmap getBitmapFromUrl(Context context, String url) {
    if(! TextUtils.isEmpty(url)) {
      InputStream inputStream = null;
      HttpURLConnection urlConnection = null;
      URL imageUrl;
      Bitmap bitmap = null;
      try {
        imageUrl = new URL(url);
        urlConnection = (HttpURLConnection) imageUrl.openConnection();
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setDoInput(true);
        urlConnection.connect();
        // One redirect hop is followed by hand because the built-in redirect following does not
        // cross protocols, as in a move from http to https.
        switch(urlConnection.getResponseCode()) {
          case HttpURLConnection.HTTP_MOVED_PERM:
          case HttpURLConnection.HTTP_MOVED_TEMP:
          case HttpURLConnection.HTTP_SEE_OTHER:
            // get redirect url from "location" header field
            String newUrl = urlConnection.getHeaderField("Location");
            urlConnection.disconnect();

            // open the new connection again
            urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            break;
        }
        inputStream = urlConnection.getInputStream();
        bitmap = BitmapFactory.decodeStream(inputStream);
        return toCircle(bitmap);
      } catch(IOException e) {
        e.printStackTrace();
        // Returns whatever was decoded before the failure, uncircled, or null if nothing was.
        return bitmap;
      } finally {
        IOUtils.close(urlConnection);
        IOUtils.closeQuietly(inputStream);
      }
    } else {
      return null;
    }
  }

  /**
   * Decodes at full size, then scales so the longer side is at most lengthLimit, keeping the
   * aspect ratio: 4000x3000 with limit 1000 gives 1000x750. A limit of 0 or less skips scaling.
   * A missing or undecodable file gives null.
   */
  public static Bitmap getScaledBitmap(String path, boolean adjustRotation, int lengthLimit) {
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    if(bitmap == null) {
      return null;
    }

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    if(lengthLimit > 0) {
      if(width > height) {
        if(width > lengthLimit) {
          // Integer division truncates the shorter side: 1000x333 with limit 500 gives 500x166. A
          // square image takes the height branch with the same result.
          bitmap = Bitmap.createScaledBitmap(bitmap, lengthLimit, (height * lengthLimit) / width, true);
        }
      } else {
        if(height > lengthLimit) {
          bitmap = Bitmap.createScaledBitmap(bitmap, (width * lengthLimit) / height, lengthLimit, true);
        }
      }
    }

    if(adjustRotation) {
      return ImageOrientation.getRotatedBitmap(bitmap, ImageOrientation.getPhotoOrientation(path));
    } else {
      return bitmap;
    }
  }

  /**
   * Writes a scaled copy beside the original under a timestamped name and returns that path, even
   * when writing failed. The copy is registered with deleteOnExit. An undecodable original gives
   * null and no copy.
   */
  public synchronized static String storeBitmapToStream(String originPath, boolean adjustRotation, int lengthLimit) {
    FileOutputStream fileOutputStream;
    // Lowercased so that ".PNG" and ".png" both select PNG output.
    String extension = FileUtils.getExtension(originPath).toLowerCase(Locale.US);
    String scaledPath = buildTimestampedPath(originPath, extension);
    Bitmap bitmap = getScaledBitmap(originPath, adjustRotation, lengthLimit);
    if(bitmap == null) {
      return null;
    }
    try {
      File scaledFile = new File(scaledPath);
      fileOutputStream = new FileOutputStream(scaledFile);
      scaledFile.deleteOnExit();

      if(extension.equals(".png")) {
        // PNG is lossless and ignores the quality value; every other extension is written as JPEG
        // at quality 85.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
      } else {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
      }

      fileOutputStream.flush();

      fileOutputStream.close();
    } catch(IOException e) {
      e.printStackTrace();
    }

    return scaledPath;
  }
}
