package com.syledor.tapatalkpro.action.topic;

/**
 * Outcome of deleting one post (PostDeleter).
 */
public interface DeleteCallback {
    void onSuccess();

    /** The forum's reason, or an empty text when it gave none. */
    void onError(String message);
}
