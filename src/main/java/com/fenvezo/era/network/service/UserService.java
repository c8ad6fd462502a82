/*
 * Declares account and child endpoints: sign-in and sign-up, password reset and change, reading
 * and updating a user, and listing, selecting, adding, updating and deleting a user's children,
 * plus a child's stats. All return observables, most parsed into User or Child objects, while
 * resetPassword yields the raw body. Writes send their values as form fields and ids go in the
 * path, except that updateSigninDate and changePassword send user_id as a form field.
 */
package com.fenvezo.era.network.service;

import okhttp3.ResponseBody;

import com.fenvezo.era.data.Child;
import com.fenvezo.era.data.User;
import com.fenvezo.era.model.ChildStatsModel;
import com.fenvezo.era.model.ChildrenModel;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface UserService {
    @FormUrlEncoded
    @POST("users/signin/")
    Observable<User> signin(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("users/signup/")
    Observable<User> signup(@Field("email") String email, @Field("password") String password, @Field("name") String name, @Field("phone") String telephone);

    /**
     * Posts to the same path as the email sign-up but sends only kakao_id and name; Java picks
     * between the two overloads by their parameter types.
     */
    @FormUrlEncoded
    @POST("users/signup/")
    Observable<User> signup(@Field("kakao_id") long kakao_id, @Field("name") String name);

    @FormUrlEncoded
    @POST("users/update-signin-date/")
    Observable<User> updateSigninDate(@Field("user_id") int user_id);

    @FormUrlEncoded
    @POST("users/password/reset")
    Observable<ResponseBody> resetPassword(@Field("email") String email);

    /**
     * The old password goes out under the field name "password" and the new one under
     * "new_password".
     */
    @FormUrlEncoded
    @POST("users/password/change")
    Observable<User> changePassword(@Field("user_id") int user_id, @Field("password") String old_password, @Field("new_password") String new_password);

    @GET("users/{user_id}/")
    Observable<User> user(@Path("user_id") int user_id);

    /**
     * The telephone parameter is sent as the "phone" field, as in the email sign-up.
     */
    @FormUrlEncoded
    @PUT("users/{user_id}/")
    Observable<User> updateUser(@Path("user_id") int user_id,
                                @Field("email") String email,
                                @Field("name") String name,
                                @Field("phone") String telephone,
                                @Field("profile_image") String profile_image);

    @GET("users/{user_id}/children/")
    Observable<ChildrenModel> listChildren(@Path("user_id") int user_id);

    /**
     * The singular "child/" returns one Child, while "children/" returns the list model.
     */
    @GET("users/{user_id}/child/")
    Observable<Child> child(@Path("user_id") int user_id);

    /**
     * No body is sent; both ids travel in the path.
     */
    @POST("users/{user_id}/children/{child_id}/select")
    Observable<Child> selectChild(@Path("user_id") int user_id, @Path("child_id") int child_id);

    @FormUrlEncoded
    @POST("users/{user_id}/children/")
    Observable<Child> addChild(@Path("user_id") int user_id, @Field("name") String name, @Field("birth_date") String birthDate, @Field("profile_image") String profileImage);

    @FormUrlEncoded
    @PUT("users/{user_id}/children/{child_id}/")
    Observable<Child> updateChild(@Path("user_id") int user_id, @Path("child_id") int child_id, @Field("name") String name, @Field("birth_date") String birthDate, @Field("profile_image") String profileImage);

    @DELETE("users/{user_id}/children/{child_id}/")
    Observable<Child> deleteChild(@Path("user_id") int user_id, @Path("child_id") int child_id);

    @GET("users/children/{child_id}/stats")
    Observable<ChildStatsModel> getChildStats(@Path("child_id") int child_id);
}
