/*
 * Declares the content endpoints as Retrofit calls that return RxJava observables: paged content
 * lists by stage or type, bookmarks, ratings, the library, reading records and stages. Nothing is
 * sent until an observable is subscribed. Most calls pass the child as a child_id query parameter,
 * while writeRecord sends it as a form field.
 */
package com.fenvezo.era.network.service;

import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.Record;
import com.fenvezo.era.model.ContentModel;
import com.fenvezo.era.model.EnglishStageModel;
import com.fenvezo.era.model.LibraryModels;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ContentService {
    @GET("contents")
    Observable<ContentModel> contents(@Query("stage") int stage, @Query("child_id") int child_id, @Query("page") int page);

    /**
     * The int is placed into the path, so type 3 requests "contents/3".
     */
    @GET("contents/{type}")
    Observable<ContentModel> typeContents(@Path("type") int type, @Query("child_id") int child_id, @Query("page") int page);

    @POST("contents/bookmark")
    Observable<Content> addBookmark(@Query("child_id") int child_id, @Query("isbn") String isbn);

    @DELETE("contents/bookmark")
    Observable<Content> deleteBookmark(@Query("child_id") int child_id, @Query("isbn") String isbn);

    @FormUrlEncoded
    @POST("contents/rating")
    Observable<Content> rating(@Query("child_id") int child_id, @Query("isbn") String isbn, @Field("rating") double rating);

    @GET("contents/library")
    Observable<LibraryModels> library(@Query("child_id") int child_id);

    @FormUrlEncoded
    @POST("contents/record")
    Observable<Record> writeRecord(@Field("child_id") int child_id, @Field("last_date") String last_date, @Field("total_time") double total_time, @Field("isbn") String isbn);

    /**
     * The record id goes in the path, and only the date and total time are sent in the body.
     */
    @FormUrlEncoded
    @PUT("contents/records/{record_id}")
    Observable<Record> updateRecord(@Path("record_id") int record_id, @Field("last_date") String last_date, @Field("total_time") double total_time);

    @GET("stages")
    Observable<EnglishStageModel> stages();
}
