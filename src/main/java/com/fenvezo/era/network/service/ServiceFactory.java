/*
 * Caches one Retrofit-created implementation per service interface, built on first request with
 * double-checked locking. The fields are volatile, so a thread that sees a non-null value also
 * sees a fully built proxy. After the first call for a service the Retrofit argument is ignored,
 * so a later call with a different Retrofit still returns the service bound to the first one.
 */
package com.fenvezo.era.network.service;

import retrofit2.Retrofit;

public class ServiceFactory {
    private static volatile PostService boardService;
    private static volatile ContentService contentService;
    private static volatile EtcService etcService;
    private static volatile SearchService searchService;
    private static volatile UserService userService;

    /**
     * Returns the PostService implementation, cached in the boardService field.
     */
    public static PostService board(Retrofit retrofit) {
        if (boardService == null) {
            // Each service locks on its own interface class, so creating different services never
            // waits on the same lock.
            synchronized (PostService.class) {
                if (boardService == null) {
                    boardService = retrofit.create(PostService.class);
                }
            }
        }
        return boardService;
    }

    public static ContentService content(Retrofit retrofit) {
        if (contentService == null) {
            synchronized (ContentService.class) {
                if (contentService == null) {
                    contentService = retrofit.create(ContentService.class);
                }
            }
        }
        return contentService;
    }

    public static EtcService etc(Retrofit retrofit) {
        if (etcService == null) {
            synchronized (EtcService.class) {
                if (etcService == null) {
                    etcService = retrofit.create(EtcService.class);
                }
            }
        }
        return etcService;
    }

    public static SearchService search(Retrofit retrofit) {
        if (searchService == null) {
            synchronized (SearchService.class) {
                if (searchService == null) {
                    searchService = retrofit.create(SearchService.class);
                }
            }
        }
        return searchService;
    }

    public static UserService user(Retrofit retrofit) {
        if (userService == null) {
            synchronized (UserService.class) {
                if (userService == null) {
                    userService = retrofit.create(UserService.class);
                }
            }
        }
        return userService;
    }
}
