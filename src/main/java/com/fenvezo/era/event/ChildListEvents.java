/*
 * Event types pairing a Child, a list position or both. Each only stores the values given to its
 * constructor. Nothing checks that a position is in range or matches the child.
 */
package com.fenvezo.era.event;

import com.fenvezo.era.data.Child;

public class ChildListEvents {
    public static class ChildEvent {
        public Child child;

        public ChildEvent(Child child) {
            this.child = child;
        }
    }

    public static class ChildPositionEvent {
        public Child child;
        public int position;

        public ChildPositionEvent(Child child, int position) {
            this.child = child;
            this.position = position;
        }
    }

    public static class PositionEvent {
        public int position;

        public PositionEvent(int position) {
            this.position = position;
        }
    }
}
