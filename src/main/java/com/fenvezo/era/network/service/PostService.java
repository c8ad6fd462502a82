/*
 * Declares the board endpoints for posts and their comments. Listing posts and comments, creating
 * a post and updating a post return observables parsed into models. Showing a post, deleting a
 * post and every comment write return plain Calls with the raw body, which the caller must execute
 * or enqueue and parse. Edits and deletes carry the acting user's id in the path next to the post
 * or comment id, and ServiceFactory.board creates the shared instance.
 */
package com.fenvezo.era.network.service;

import okhttp3.ResponseBody;

import com.fenvezo.era.data.Post;
import com.fenvezo.era.model.CommentModel;
import com.fenvezo.era.model.PostModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PostService {
    @GET("posts")
    Observable<PostModel> posts(@Query("page") int page);

    /**
     * The trailing slash is part of the URL, so id 7 requests "posts/7/".
     */
    @GET("posts/{post_id}/")
    Call<ResponseBody> showPost(@Path("post_id") int postId);

    @FormUrlEncoded
    @POST("post/")
    Observable<Post> post(@Field("title") String title, @Field("contents") String contents, @Field("user_id") int userId, @Field("images") ArrayList<String> images);

    @FormUrlEncoded
    @PUT("posts/{post_id}/user/{user_id}/")
    Observable<Post> updatePost(@Path("post_id") int postId,
                            @Path("user_id") int user_id,
                            @Field("title") String title,
                            @Field("contents") String contents,
                            @Field("images") ArrayList<String> images);

    @DELETE("posts/{post_id}/user/{user_id}/")
    Call<ResponseBody> deletePost(@Path("post_id") int postId,
                                 @Path("user_id") int user_id);

    @GET("posts/{post_id}/comments")
    Observable<CommentModel> comments(@Path("post_id") int postId, @Query("page") int page);

    /**
     * Unlike creating a post, this returns the raw body as a Call rather than a parsed observable.
     */
    @FormUrlEncoded
    @POST("posts/{post_id}/comment/")
    Call<ResponseBody> comment(@Path("post_id") int postId, @Field("contents") String contents, @Field("user_id") int user_id, @Field("images") ArrayList<String> images);

    @FormUrlEncoded
    @PUT("posts/{post_id}/comments/{comment_id}/user/{user_id}/")
    Call<ResponseBody> updateComment(@Path("post_id") int postId,
                                    @Path("comment_id") int commentId,
                                    @Path("user_id") int user_id,
                                    @Field("contents") String contents,
                                    @Field("images") ArrayList<String> images);

    @DELETE("posts/{post_id}/comments/{comment_id}/user/{user_id}/")
    Call<ResponseBody> deleteComment(@Path("post_id") int postId,
                                    @Path("comment_id") int commentId,
                                    @Path("user_id") int user_id);
}
