package com.syledor.tapatalkpro.activity.forum.home.forumlist;

/**
 * callback for topic fetch error.
 */
public interface TopicErrorCallback {

    /**
     * resultCode is -1 when the response could not be parsed.
     */
    void onLoadError(String error, int resultCode, String url);

}
