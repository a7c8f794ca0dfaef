/*
 * Source of an Image2, obtained through one argument-free getter.
 */
package com.nostra13.universalimageloader.core.provider;

import com.nostra13.universalimageloader.core.image.Image2;

public interface ImageProvider {
    /**
     * 获取图片
     */
    Image2 getImage();
}
