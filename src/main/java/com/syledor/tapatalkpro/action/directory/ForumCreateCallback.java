/*
 * Receives the link reported back when a new forum is created.
 */
package com.syledor.tapatalkpro.action.directory;

public interface ForumCreateCallback {
    void onCreated(String link);
}
