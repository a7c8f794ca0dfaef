/*
 * Shows an image by handing it straight to the ImageAware's setImage, ignoring the returned flag.
 */
package com.nostra13.universalimageloader.core.display;

import com.nostra13.universalimageloader.core.aware.ImageAware;
import com.nostra13.universalimageloader.core.image.Image2;

/**
 * 功能作用说明: 直接设置imageAware的简单展示
 */
public final class SimpleDisplayer implements ImageDisplayer {
	@Override
	public final void display(Image2 image, ImageAware imageAware) {
		imageAware.setImage(image);
	}
}
