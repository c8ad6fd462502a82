/*
 * Declares three paged search requests: contents and posts on the backend, and an external content
 * search. The external search pages by start_index rather than page, and both content searches
 * also send child_id.
 */
package com.fenvezo.era.network.service;

import com.fenvezo.era.model.ContentModel;
import com.fenvezo.era.model.PostModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SearchService {
    @GET("search/contents")
    Observable<ContentModel> searchContents(@Query("query") String query, @Query("child_id") int child_id, @Query("page") int page);

    @GET("search/posts")
    Observable<PostModel> searchPosts(@Query("query") String query, @Query("page") int page);

    @GET("search/external-contents")
    Observable<ContentModel> externalSearch(@Query("query") String query, @Query("child_id") int child_id, @Query("start_index") int start_index);
}
