package com.fenvezo.era.ui.content;

import android.content.Context;

import com.fenvezo.era.R;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.network.UploadHelper;
import com.fenvezo.era.util.file.FileUtils;

import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Uploads a profile image off the main thread and reports the result on it: the file's public
 * location when the upload answered 200, else the status code.
 */
public class ImageUploader {

    public interface UploadCallback {
        void onFail(int code);

        void onSuccess(String location);
    }

    public static void uploadUserImage(Context context, String path, UploadCallback callback) {
        upload(context, "users/", path, callback);
    }

    public static void uploadChildImage(Context context, String path, UploadCallback callback) {
        upload(context, "children/", path, callback);
    }

    private static void upload(final Context context, final String keyPrefix, final String path, final UploadCallback callback) {
        final String extension = FileUtils.getExtension(path);
        final String fileName = UUID.randomUUID() + (extension == null ? "" : extension.toLowerCase());
        final String location = context.getString(R.string.upload_base_url) + keyPrefix + fileName;
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return UploadHelper.uploadFile(context, keyPrefix, path, fileName, FileUtils.getMimeType(fileName));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                if (status == ApiClient.HTTP_OK) {
                    callback.onSuccess(location);
                } else {
                    callback.onFail(status);
                }
            }
        });
    }
}
