/*
 * Builds a retrofit2 Call, not yet run, that asks the ETC service for a signed URL for a file name
 * and content type; the caller executes it and reads the raw body.
 */
package com.fenvezo.era.api;

import okhttp3.ResponseBody;

import android.content.Context;

import com.fenvezo.era.network.ApiClient;

import retrofit2.Call;

public class SignedUrlApi {
    public static Call<ResponseBody> getSignedUrlCall(Context context, String fileName, String contentType) {
        return ApiClient.getETCService(context).requestSignedUrl(fileName, contentType);
    }
}
