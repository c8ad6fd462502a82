/*
 * Builds one shared Retrofit instance for the backend and hands out the typed service interfaces
 * through ServiceFactory. It also turns HTTP status codes into a centered long toast and sets the
 * base URL from a string resource. Every service getter goes through getRetrofit, which creates
 * the Retrofit object on first use with an OkHttp client that signs each request via
 * AuthInterceptor, parses JSON with Gson and returns RxJava observables. Both the Retrofit object
 * and the services are cached once created, so setBaseUrl has to run before the first service is
 * requested or the new URL is never used.
 */
package com.fenvezo.era.network;

import okhttp3.OkHttpClient;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvezo.era.R;
import com.fenvezo.era.network.interceptor.AuthInterceptor;
import com.fenvezo.era.network.service.ContentService;
import com.fenvezo.era.network.service.EtcService;
import com.fenvezo.era.network.service.SearchService;
import com.fenvezo.era.network.service.ServiceFactory;
import com.fenvezo.era.network.service.UserService;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Read only when the shared Retrofit instance is first built; setBaseUrl overwrites it.
     */
    public static String BASE_URL = "https://backend.example/";

    public static final int HTTP_OK = 200;
    public static final int HTTP_BAD_REQUEST = 400;
    /**
     * UploadHelper returns this when no signed upload URL comes back. handleRESTError has no case
     * for it, so it shows the internal server error message.
     */
    public static final int HTTP_STATUS_INVALID_REQUEST = 1010;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_TIMEOUT = 408;
    public static final int HTTP_INTERNAL_SERVER_ERROR = 500;
    private static Retrofit retrofit = null;

    /**
     * Only the read timeout is set, to 15 seconds; connect and write timeouts keep OkHttp's
     * defaults. The interceptor keeps the context given here for the life of the shared client.
     */
    private static OkHttpClient buildHttpClient(Context context) {
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(context))
                .readTimeout(15L, TimeUnit.SECONDS)
                .build();
    }

    private static Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (Retrofit.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .client(buildHttpClient(context))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                }
            }
        }

        return retrofit;
    }

    public static ContentService getContentService(Context context) {
        return ServiceFactory.content(getRetrofit(context));
    }
    public static EtcService getETCService(Context context) { return ServiceFactory.etc(getRetrofit(context)); }
    public static SearchService getSearchService(Context context) { return ServiceFactory.search(getRetrofit(context)); }
    public static UserService getUserService(Context context) {
        return ServiceFactory.user(getRetrofit(context));
    }

    /**
     * Picks a message for the status code and shows it as a long, centered toast. Any code not
     * listed, such as 500 or 1010, falls back to the internal server error string, and a null
     * context shows nothing.
     */
    public static void handleRESTError(Context context, int statusCode) {
        int stringId = R.string.http_codes_internal_server_error;

        switch (statusCode) {
            case HTTP_BAD_REQUEST:
                stringId = R.string.http_codes_bad_request;
                break;
            case HTTP_UNAUTHORIZED:
                stringId = R.string.http_codes_unauthorized;
                break;
            case HTTP_FORBIDDEN:
                stringId = R.string.http_codes_forbidden;
                break;
            case HTTP_NOT_FOUND:
                stringId = R.string.http_codes_not_found;
                break;
            case HTTP_TIMEOUT:
                stringId = R.string.request_timeout_error;
                break;
        }

        if (context != null) {
            Toast toast = Toast.makeText(context, stringId, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static void setBaseUrl(Context context) {
        String baseUrl = context.getString(R.string.base_url);
        Uri uri = Uri.parse(baseUrl);
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            baseUrl = uri.buildUpon().scheme("https").build().toString();
        }
        ApiClient.BASE_URL = baseUrl;
    }
}
