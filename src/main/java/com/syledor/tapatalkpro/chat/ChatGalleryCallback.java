/*
 * Receives one page of chat room gallery items plus the server's total image count.
 */
package com.syledor.tapatalkpro.chat;

import java.util.List;

public interface ChatGalleryCallback {
    void onGalleryLoaded(List<ChatGalleryItem> items, long total);
}
