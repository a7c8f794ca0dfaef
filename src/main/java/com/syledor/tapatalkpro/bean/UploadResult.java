/*
 * A mutable holder filled field by field from an upload answer. The string fields start as "", so
 * the getters return "" rather than null until a setter stores another value. adultScore starts
 * null.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What an upload endpoint answered: result code and text (or status and description), the id
 * and address of the stored file, its thumbnail and the adult-content score of an image.
 */
public class UploadResult {
    private int resultCode;
    private String resultText = "";
    private int status;
    private String description = "";
    private String id = "";
    private String url = "";
    private String thumbUrl = "";
    private String thumbnailUrl = "";
    private String dynamoImageId = "";
    private String dynamoVideoId = "";
    /**
     * Integer rather than int, so null means no score was given, which stays distinct from a score
     * of 0.
     */
    private Integer adultScore;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Setters store exactly what they get, so passing null replaces the "" default with null.
     */
    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The sized thumbnail address ("...?w=..&h=.."). */
    public String getThumbnail() {
        // Returns the value stored by setThumbUrl; setThumbnailUrl fills a separate field that
        // this getter does not return.
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDynamoImageId(String dynamoImageId) {
        this.dynamoImageId = dynamoImageId;
    }

    public void setDynamoVideoId(String dynamoVideoId) {
        this.dynamoVideoId = dynamoVideoId;
    }

    public Integer getAdultScore() {
        return adultScore;
    }

    public void setAdultScore(Integer adultScore) {
        this.adultScore = adultScore;
    }
}
