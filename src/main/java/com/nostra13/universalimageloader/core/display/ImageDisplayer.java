package com.nostra13.universalimageloader.core.display;

import com.nostra13.universalimageloader.core.aware.ImageAware;
import com.nostra13.universalimageloader.core.image.Image2;

/**
 * 功能作用说明: 继承该接口实现自定义展示方式
 */
public interface ImageDisplayer {
	/**
	 * 通过imageAware显示这个image
	 * Displays image from {@link Image2} instance in {@link ImageAware} which wraps some View.
	 */
	void display(Image2 image, ImageAware imageAware);
}
