// Stand-in for the image-loader fork's obfuscated assist.c (not served by any registry): the name callers use for ImageSize.
package com.nostra13.universalimageloader.core.assist;

public class c extends ImageSize {
    public c(int width, int height) {
        super(width, height);
    }
}
