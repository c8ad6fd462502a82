/*
 * Declares two endpoints. One is a plain Call that returns the raw body for a signed upload URL,
 * given a storage key and content type. The other is a form post asking for a content item to be
 * added, sent with the user's id and the book details.
 */
package com.fenvezo.era.network.service;

import okhttp3.ResponseBody;

import com.fenvezo.era.data.Content;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface EtcService {
    /**
     * The raw ResponseBody is returned unparsed, which leaves reading the JSON to the caller.
     */
    @GET("s3/signedurl")
    Call<ResponseBody> requestSignedUrl(@Query("key") String key,
                                     @Query("content_type") String contentType);

    @FormUrlEncoded
    @POST("request/content")
    Observable<Content> requestContent(@Field("user_id") int user_id, @Field("title") String title,
                                   @Field("author") String author, @Field("publisher") String publisher,
                                   @Field("description") String description, @Field("image") String image,
                                   @Field("isbn") String isbn);

}
