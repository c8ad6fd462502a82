package com.fenvezo.era.api;

import android.content.Context;

import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.Record;
import com.fenvezo.era.model.ContentModel;
import com.fenvezo.era.model.EnglishStageModel;
import com.fenvezo.era.model.LibraryModels;
import com.fenvezo.era.network.ApiClient;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Each call is subscribed on the IO scheduler; nothing here observes results on the main thread.
 */
public class ContentApi {
    /**
     * Bookmarks are keyed by ISBN, not by the content's numeric id.
     */
    public static Observable<Content> addBookmark(Context context, int userId, String isbn) {
        return ApiClient.getContentService(context).addBookmark(userId, isbn)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<Content> deleteBookmark(Context context, int userId, String isbn) {
        return ApiClient.getContentService(context).deleteBookmark(userId, isbn)
            .subscribeOn(Schedulers.io());
    }

    /**
     * Goes to the ETC service, not the content service. Only title, author, publisher,
     * description, image and ISBN are sent, and content must be non-null.
     */
    public static Observable<Content> requestContent(Context context, int userId, Content content) {
        return ApiClient.getETCService(context).requestContent(userId, content.title, content.author, content.publisher,
            content.description, content.image, content.isbn)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Stage and age are passed as plain ints; no range is checked here.
     */
    public static Observable<ContentModel> requestContents(Context context, int userId, int stage, int age) {
        return ApiClient.getContentService(context).contents(userId, stage, age)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses the search service and takes no user id. Page and size are forwarded as given.
     */
    public static Observable<ContentModel> requestExternalSearchContents(Context context, String query, int page, int size) {
        return ApiClient.getSearchService(context).externalSearch(query, page, size)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<LibraryModels> requestLibrary(Context context, int userId) {
        return ApiClient.getContentService(context).library(userId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The rating is sent as a double keyed by ISBN.
     */
    public static Observable<Content> requestRating(Context context, int userId, String isbn, double rating) {
        return ApiClient.getContentService(context).rating(userId, isbn, rating)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<ContentModel> requestSearchContents(Context context, String query, int page, int size) {
        return ApiClient.getSearchService(context).searchContents(query, page, size)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<EnglishStageModel> requestStages(Context context) {
        return ApiClient.getContentService(context).stages()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Takes no user id, unlike requestContents.
     */
    public static Observable<ContentModel> requestTypeContents(Context context, int type, int stage, int age) {
        return ApiClient.getContentService(context).typeContents(type, stage, age)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<Record> updateRecord(Context context, int userId, String isbn, double time) {
        return ApiClient.getContentService(context).updateRecord(userId, isbn, time)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<Record> writeRecord(Context context, int userId, String isbn, String lastDate, double time) {
        // The service expects lastDate and time before isbn, so the argument order here differs
        // from this method's own parameter order on purpose. Keep it matched to the service
        // signature.
        return ApiClient.getContentService(context).writeRecord(userId, lastDate, time ,isbn)
            .subscribeOn(Schedulers.io());
    }
}
