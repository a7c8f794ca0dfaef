/*
 * Callback that receives one item as an untyped object.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface ItemCallback {
    void onItem(Object item);
}
