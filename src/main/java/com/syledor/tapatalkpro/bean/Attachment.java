/*
 * Builds a serializable attachment record from a server response map, reading each field with a
 * fallback so that a missing key leaves a usable value. The map constructor wraps the raw HashMap
 * in ResponseMap for the optional reads. It reads "filename" and "attachment_id" straight from the
 * raw map so it can handle their raw types. The two URL getters turn a stored null into an empty
 * string.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.net.ResponseMap;

import java.io.Serializable;
import java.util.HashMap;

public class Attachment implements Serializable {

    private static final long serialVersionUID = 5445102414631189453L;

    private String thumbnail_url = "";
    private String attachmentId = "";
    private int filesize = 0;
    private String content_type = "unknown";
    private String url = "";
    private boolean canViewThumbnail = true;
    private boolean canViewFullImage = true;
    
    private String fileName;

    public Attachment() {

    }

    /**
     * The filename may arrive either as raw bytes, which are decoded with the platform default
     * charset, or as a String. A value of any other type leaves fileName null.
     */
    public Attachment(HashMap attachmentMap) {
        ResponseMap map = new ResponseMap(attachmentMap);
        if (map.hasKey("filename")) {
            if (attachmentMap.get("filename") instanceof byte[]) {
                String fileName = new String((byte[]) attachmentMap.get("filename"));
                this.setFileName(fileName);
            } else if (attachmentMap.get("filename") instanceof String) {
                String fileName = (String) attachmentMap.get("filename");
                this.setFileName(fileName);
            }
        }

        String attachUrl = map.optString("thumbnail_url", "");
        this.setThumbnail_url(attachUrl);
       
        // Because the fallback here is "", a map without "content_type" replaces the field's
        // "unknown" default with an empty string. The "unknown" value only survives through the
        // no-arg constructor.
        String attachContentType = map.optString("content_type", "");
        this.setContent_type(attachContentType);
        
        String fullUrl = map.optString("url", "");
        this.setUrl(fullUrl);
        
        int attachFileSize = map.optInt("filesize");
        this.setFilesize(attachFileSize);
        
        // The value is cast directly, so a present "attachment_id" must already be a String. An
        // absent or null entry keeps the "" default.
        if (attachmentMap.containsKey("attachment_id") && attachmentMap.get("attachment_id") != null) {
            String attachmentId = (String) attachmentMap.get("attachment_id");
            this.setAttachmentId(attachmentId);
        }

        // Both flags fall back to true, so viewing is allowed unless the response explicitly says
        // otherwise.
        boolean canViewThumbnail = map.optBoolean("can_view_thumbnail_url", true);
        this.setCanViewThumbnail(canViewThumbnail);
        boolean canViewFullImage = map.optBoolean("can_view_url", true);
        this.setCanViewFullImage(canViewFullImage);

    }

    /**
     * Null is replaced lazily, so callers get a non-null string even after setThumbnail_url(null).
     */
    public String getThumbnail_url() {
        if (thumbnail_url == null) {
            thumbnail_url = "";
        }
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

	public boolean isCanViewThumbnail() {
		return canViewThumbnail;
	}

	public void setCanViewThumbnail(boolean canViewThumbnail) {
		this.canViewThumbnail = canViewThumbnail;
	}

	public boolean isCanViewFullImage() {
		return canViewFullImage;
	}

	public void setCanViewFullImage(boolean canViewFullImage) {
		this.canViewFullImage = canViewFullImage;
	}
}
