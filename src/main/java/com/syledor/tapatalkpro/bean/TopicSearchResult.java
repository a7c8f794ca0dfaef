/*
 * A plain holder for one search call's outcome. It carries a success flag, a message and a raw
 * list whose element type is left to the code that fills and reads it.
 */
package com.syledor.tapatalkpro.bean;

import java.util.List;

/**
 * The topics a forum search found (each with its matching replies, as the search screen pairs
 * them), and whether the search succeeded with the forum's message.
 */
public class TopicSearchResult {
    private boolean success;
    private String message = "";
    private List data;

    public TopicSearchResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        // Null becomes "" and any other object becomes its toString, so getMessage never returns
        // null.
        this.message = message == null ? "" : message.toString();
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }
}
