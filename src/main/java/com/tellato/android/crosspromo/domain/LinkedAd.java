/*
 * Holds one cross-promotion ad: its display data (title, image URL or drawable resource, link) and
 * the keys used to report clicks. Only the constructor sets the fields. ClickAdsTask sends appId,
 * name, keyString and imageUrl. AdAdapter shows resImage in preference to imageUrl.
 */
package com.tellato.android.crosspromo.domain;

/**
 * One cross-promotion ad: a downloaded one has an image URL, a bundled one a drawable resource.
 * Gson keeps it in the saved state by its field names.
 */
public class LinkedAd {
    private Integer id;
    private String imageUrl;
    private String link;
    private String title;
    /**
     * Null for a downloaded ad. A non-null value makes AdAdapter show this drawable instead of
     * loading imageUrl.
     */
    private Integer resImage;
    private String name;
    private String viewEventId;
    private String clickEventId;
    private String keyString;
    private String appId;

    public LinkedAd(Integer id, String imageUrl, String link, String title, Integer resImage, String name,
                    String viewEventId, String clickEventId, String keyString, String appId) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.link = link;
        this.title = title;
        this.resImage = resImage;
        this.name = name;
        this.viewEventId = viewEventId;
        this.clickEventId = clickEventId;
        this.keyString = keyString;
        this.appId = appId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public Integer getResImage() {
        return resImage;
    }

    public String getName() {
        return name;
    }

    public String getKeyString() {
        return keyString;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        // Leaves out the image and event fields and keeps only what identifies the ad in logs.
        return "LinkedAd{" + id + ", " + name + ", " + title + ", " + link + "}";
    }
}
