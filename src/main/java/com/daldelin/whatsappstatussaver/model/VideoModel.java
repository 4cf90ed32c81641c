/*
 * Holds one entry of the video API's links array: the download URL, plus the type, size and
 * quality strings exactly as received.
 */
package com.daldelin.whatsappstatussaver.model;

public class VideoModel {

    private String url, type, size, quality;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    /**
     * The type also becomes the downloaded file's extension.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
