/*
 * Immutable pair of a title and a URL; it does not override equals, so playlist lookups match only
 * the same object.
 */
package com.sylevik.withalltools.model;

/**
 * One playable video: its title for lists and the URL the player opens.
 */
public class MediaItem {
    private final String title;
    private final String url;

    public MediaItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
