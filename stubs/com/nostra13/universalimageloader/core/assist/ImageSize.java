// Stand-in for the image-loader fork's ImageSize (not served by any registry): a width and height in pixels.
package com.nostra13.universalimageloader.core.assist;

public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }
}
