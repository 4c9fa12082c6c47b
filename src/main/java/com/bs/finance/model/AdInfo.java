package com.bs.finance.model;

import java.io.Serializable;

/**
 * An open-screen ad of the WebView version: the picture to show and the page a tap opens.
 */
public class AdInfo implements Serializable {
    private String imageUrl;
    private String linkUrl;

    public AdInfo(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
