/*
 * Event types to post on EventBus, each carrying a Child for a change, removal or selection.
 * ClearEvent carries no data, so its class is its whole message.
 */
package com.fenvezo.era.event;

import com.fenvezo.era.data.Child;

public class ChildEvents {
    public static class ChildChangedEvent {
        public Child child;

        public ChildChangedEvent(Child child) {
            this.child = child;
        }
    }

    public static class ChildRemovedEvent {
        public Child child;

        public ChildRemovedEvent(Child child) {
            this.child = child;
        }
    }

    public static class ChildSelectedEvent {
        public Child selectChild;

        public ChildSelectedEvent(Child selectChild) {
            this.selectChild = selectChild;
        }
    }

    public static class ClearEvent {
    }
}
