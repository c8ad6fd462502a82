/*
 * Four event types, each carrying one Content, for change, removal, selection and update. They
 * differ only in class, so a receiver checks the class to know which happened. The Content is held
 * by reference, not copied.
 */
package com.fenvezo.era.event;

import com.fenvezo.era.data.Content;

public class ContentEvents {
    public static class ContentChangedEvent {
        public Content content;

        public ContentChangedEvent(Content content) {
            this.content = content;
        }
    }

    public static class ContentRemovedEvent {
        public Content content;

        public ContentRemovedEvent(Content content) {
            this.content = content;
        }
    }

    public static class ContentSelectedEvent {
        public Content content;

        public ContentSelectedEvent(Content content) {
            this.content = content;
        }
    }

    public static class ContentUpdatedEvent {
        public Content content;

        public ContentUpdatedEvent(Content content) {
            this.content = content;
        }
    }
}
