/*
 * Adds signing headers to every request on the shared OkHttp client. These are an HMAC value from
 * HmacSigner over the full request URL and the current time in milliseconds, that same timestamp,
 * and a JSON Accept header.
 */
package com.fenvezo.era.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;

import android.content.Context;

import com.fenvezo.era.util.HmacSigner;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {
    private Context context;

    public AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Only the URL, with its query string, goes into the signature; form bodies are not part
        // of the input.
        String requestPayload = originalRequest.url().toString();
        String timestamp = Long.toString(System.currentTimeMillis());
        String auth = HmacSigner.getHMACCyperText(context, requestPayload, timestamp);

        // header() replaces any existing value with the same name instead of adding a second one.
        Request.Builder builder = originalRequest.newBuilder()
                .header("X-Authorization", auth)
                .header("X-Timestamp", timestamp)
                .header("Accept", "application/json; charset=utf-8");

        return chain.proceed(builder.build());
    }
}
