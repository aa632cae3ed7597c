/*
 * Stand-in for the Inveno data SDK (not served): one news item of a page (see XZDataAgent for the
 * JSON it is read from).
 */
package com.inveno.datasdk.model;

import java.util.List;

public class News {
    private final String contentId;
    private final String title;
    private final List<Image> images;
    private final String scenario;
    private final String cpack;
    private final String shareUrl;
    private final long serverTime;

    public News(String contentId, String title, List<Image> images, String scenario, String cpack, String shareUrl, long serverTime) {
        this.contentId = contentId;
        this.title = title;
        this.images = images;
        this.scenario = scenario;
        this.cpack = cpack;
        this.shareUrl = shareUrl;
        this.serverTime = serverTime;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getScenario() {
        return scenario;
    }

    public String getCpack() {
        return cpack;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getServerTime() {
        return serverTime;
    }
}
