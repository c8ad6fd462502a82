/*
 * Exposes content operations for a child as RxJava Observables: bookmarks, ratings, reading
 * records, stage and type listings, the library and searches. Calls go to three services from
 * ApiClient. The search service handles the two searches, the ETC service handles content
 * requests, and the content service handles the rest. Each call is wrapped with
 * subscribeOn(Schedulers.io()), so nothing is sent until a subscriber attaches, and the work then
 * runs on the IO scheduler.
 */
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

public class ContentApi {
    public static Observable<Content> addBookmark(Context context, int childId, String isbn) {
        // Bookmarks are keyed by child id and ISBN, and the service emits a Content in reply.
        return ApiClient.getContentService(context).addBookmark(childId, isbn)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<Content> deleteBookmark(Context context, int childId, String isbn) {
        return ApiClient.getContentService(context).deleteBookmark(childId, isbn)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<Content> requestContent(Context context, int userId, Content content) {
        // Unpacks title, author, publisher, description, image and ISBN from the given Content, so
        // content must be non-null. Its other fields, such as id, type and ratings, are not sent.
        return ApiClient.getETCService(context).requestContent(userId, content.title, content.author, content.publisher,
            content.description, content.image, content.isbn)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Stage, child id and page are passed as plain ints; no range is checked here.
     */
    public static Observable<ContentModel> requestContents(Context context, int stage, int childId, int page) {
        return ApiClient.getContentService(context).contents(stage, childId, page)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses the search service and takes no user id. Child id and start index are forwarded as
     * given.
     */
    public static Observable<ContentModel> requestExternalSearchContents(Context context, String query, int childId, int startIndex) {
        return ApiClient.getSearchService(context).externalSearch(query, childId, startIndex)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<LibraryModels> requestLibrary(Context context, int childId) {
        return ApiClient.getContentService(context).library(childId)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<Content> requestRating(Context context, int childId, String isbn, double rating) {
        // The rating is sent as a double exactly as given; no range is enforced here.
        return ApiClient.getContentService(context).rating(childId, isbn, rating)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<ContentModel> requestSearchContents(Context context, String query, int childId, int page) {
        // Pages by page number, whereas requestExternalSearchContents pages by start index.
        return ApiClient.getSearchService(context).searchContents(query, childId, page)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<EnglishStageModel> requestStages(Context context) {
        return ApiClient.getContentService(context).stages()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Takes a content type where requestContents takes a stage.
     */
    public static Observable<ContentModel> requestTypeContents(Context context, int type, int childId, int page) {
        return ApiClient.getContentService(context).typeContents(type, childId, page)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<Record> updateRecord(Context context, int recordId, String lastDate, double time) {
        // Identifies the record only by its id; child id and ISBN are not sent, so the record must
        // already exist.
        return ApiClient.getContentService(context).updateRecord(recordId, lastDate, time)
            .subscribeOn(Schedulers.io());
    }

    public static Observable<Record> writeRecord(Context context, int childId, String isbn, String lastDate, double time) {
        // The service takes the ISBN last, after date and time, unlike this method's parameter
        // order; keep the two orders in step when editing either.
        return ApiClient.getContentService(context).writeRecord(childId, lastDate, time ,isbn)
            .subscribeOn(Schedulers.io());
    }
}
