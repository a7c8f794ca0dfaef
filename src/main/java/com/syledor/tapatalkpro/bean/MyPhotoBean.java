/*
 * Builds a read-only photo record from one JSON entry; a null entry yields empty strings and zero
 * size.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A photo the user uploaded (backend photos list: id, url, thumb_url, width, height).
 */
public class MyPhotoBean implements Serializable {
    private static final long serialVersionUID = 4790341177261584211L;

    private String id = "";
    private String url = "";
    private String thumbUrl = "";
    private int width;
    private int height;

    public static MyPhotoBean parser(JSONObject json) {
        MyPhotoBean bean = new MyPhotoBean();
        if (json != null) {
            bean.id = json.optString("id", "");
            bean.url = json.optString("url", "");
            // The url is read first so it can serve as the fallback: a photo without thumb_url
            // uses its full address as the thumbnail.
            bean.thumbUrl = json.optString("thumb_url", bean.url);
            // A missing width or height gives 0.
            bean.width = json.optInt("width");
            bean.height = json.optInt("height");
        }
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
