/*
 * One app-wide PublishSubject relays each posted object, on the posting thread, to current
 * subscribers; earlier posts are not replayed.
 */
package com.fenvezo.era.event;

import rx.Observable;
import rx.subjects.PublishSubject;

public class EventBus {
    private static PublishSubject<Object> subject = PublishSubject.create();

    public static Observable<Object> observable() {
        return subject;
    }

    public static void post(Object event) {
        if (subject != null) {
            subject.onNext(event);
        }
    }
}
