/*
 * Stand-in for the Inveno data SDK (not served): one image of a news item.
 */
package com.inveno.datasdk.model;

public class Image {
    private final String imageUrl;

    public Image(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
