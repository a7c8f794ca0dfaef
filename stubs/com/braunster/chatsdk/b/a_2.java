// Stand-in for the chat SDK (not served by any registry): the gallery image item under the name the app calls (b.a_2).
package com.braunster.chatsdk.b;

public interface a_2 {
    String getThumbnailUrl();

    String getOriginImageUrl();
}
