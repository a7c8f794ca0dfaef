// Stand-in for the image-loader fork's obfuscated progress listener d.b (not served by any registry): download progress of an image.
package com.nostra13.universalimageloader.core.d;

public interface b {
    /**
     * Called on the main thread as bytes arrive; total is the expected size, or 0 or less when unknown.
     */
    void a(String imageUri, int current, int total);
}
