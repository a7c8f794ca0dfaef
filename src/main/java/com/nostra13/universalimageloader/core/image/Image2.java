/*
 * Common image contract: dimensions, memory size, recycling, raw payload.
 */
package com.nostra13.universalimageloader.core.image;

public interface Image2<T> {
    int getWidth();

    int getHeight();

    int getByteCount();

    boolean isRecycled();

    void recycle();


    T getImage();
}
