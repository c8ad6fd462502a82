/*
 * Uploads a local file to storage in two steps. It first asks the backend for a signed URL for a
 * key built from a prefix and file name, then PUTs the file bytes straight to that URL with
 * HttpURLConnection. Both steps block the calling thread, since fetchSignedUrl runs the Retrofit
 * call with execute(). The result is an int status: the upload's HTTP response code,
 * HTTP_STATUS_INVALID_REQUEST when no URL came back, or HTTP_TIMEOUT when there was no file path
 * or the connection threw.
 */
package com.fenvezo.era.network;

import okhttp3.ResponseBody;

import android.content.Context;
import android.text.TextUtils;

import com.fenvezo.era.api.SignedUrlApi;
import com.fenvezo.era.util2.ImageUtils;
import com.fenvezo.era.util.file.FileUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UploadHelper {
    /**
     * Example: prefix "images/" and filename "a.jpg" ask for a URL for key "images/a.jpg". The
     * file sent is the path returned by ImageUtils.storeBitmapToStream for fullpath and quality,
     * not fullpath itself.
     */
    private static int uploadWithSignedUrl(Context context, String keyPrefix, String fullpath, String filename, String contentType, int quality) {
        String url = fetchSignedUrl(context, String.format("%s%s", keyPrefix, filename), contentType);

        if (!TextUtils.isEmpty(url)) {
            String path = ImageUtils.storeBitmapToStream(fullpath, true, quality);
            return uploadFileToURL(url, contentType, path);
        }

        return ApiClient.HTTP_STATUS_INVALID_REQUEST;
    }

    /**
     * Expects a JSON body whose "result" field holds the URL. A non-success response, an I/O error
     * or a missing field all yield null, which the caller treats as no URL.
     */
    private static String fetchSignedUrl(Context context, String key, String contentType) {
        Response<ResponseBody> response;
        try {
            Call<ResponseBody> call = SignedUrlApi.getSignedUrlCall(context, key, contentType);
            response = call.execute();
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                JSONObject json = new JSONObject(responseBody);
                return json.getString("result");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void copyFileToStream(BufferedOutputStream bos, String path) {
        // Declaring bos as a resource closes it, and with it the connection's output stream, once
        // the copy ends. A read or write error is printed and swallowed, so the caller still goes
        // on to read a response code.
        try (FileInputStream fis = new FileInputStream(path); BufferedOutputStream out = bos) {
            byte[] buffer = new byte[16384];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes quality 0 to the image step.
     */
    public static int uploadFile(Context context, String keyPrefix, String fullpath, String filename, String contentType) {
        return uploadWithSignedUrl(context, keyPrefix, fullpath, filename, contentType, 0);
    }

    public static int uploadFileToURL(String urlString, String contentType, String filePath) {
        // Stays 408 when filePath is empty, or when opening the connection, writing the body or
        // reading the response throws.
        int statusCode = ApiClient.HTTP_TIMEOUT;
        if (!TextUtils.isEmpty(filePath)) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection)url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestMethod("PUT");
                conn.addRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends a Content-Length equal to the file size, so the bytes
                // written must match that size exactly.
                conn.setFixedLengthStreamingMode((int)FileUtils.getFileSize(filePath));
                OutputStream os = conn.getOutputStream();
                copyFileToStream(new BufferedOutputStream(os), filePath);
                statusCode = conn.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return statusCode;
    }

}
