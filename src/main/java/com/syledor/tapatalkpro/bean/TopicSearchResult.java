package com.syledor.tapatalkpro.bean;

import java.util.List;

/**
 * One page of a forum topic search as shown: success, the server's message and the topics with
 * their matching reply (forum.search's TopicWithReplies).
 */
public class TopicSearchResult {
    private boolean success;
    private String message = "";
    private List<?> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
