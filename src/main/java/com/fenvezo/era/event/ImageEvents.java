/*
 * Image event types: four empty marker classes known by their class alone, plus ImagePathEvent,
 * which carries a path string.
 */
package com.fenvezo.era.event;

public class ImageEvents {
    public static class ImageAddedEvent {
    }

    public static class ImageUpdatedEvent {
    }

    public static class ImageRemovedEvent {
    }

    public static class ImageClearEvent {
    }

    public static class ImagePathEvent {
        public String imagePath;

        public ImagePathEvent(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
