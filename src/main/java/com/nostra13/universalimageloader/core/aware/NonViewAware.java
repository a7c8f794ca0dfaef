/*
 * Stands in for a view when an image is loaded without one, holding only a fixed size, a scale
 * type and an optional cache key. Setting an image or drawable stores nothing and reports success,
 * it is never collected, and its id comes from the cache key.
 */
package com.nostra13.universalimageloader.core.aware;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.image.Image2;

/**
 * 功能作用说明: 没有视图关联的实现类
 */
public final class NonViewAware implements ImageAware {

	protected final ImageSize imageSize;
	protected final ViewScaleType scaleType;
	protected final String cacheKey;

	public NonViewAware(ImageSize imageSize, ViewScaleType scaleType) {
		this(null, imageSize, scaleType);
	}

	public NonViewAware(String cacheKey, ImageSize imageSize, ViewScaleType scaleType) {
		// Size and scale type are required and throw IllegalArgumentException when null; cacheKey
		// may be null or empty.
		if (imageSize == null) {
			throw new IllegalArgumentException("imageSize must not be null");
		}
		if (scaleType == null) {
			throw new IllegalArgumentException("scaleType must not be null");
		}
		this.cacheKey = cacheKey;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}

	@Override
	public final int getWidth() {
		return imageSize.a();
	}

	@Override
	public final int getHeight() {
		return imageSize.b();
	}

	@Override
	public final ViewScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public final View getWrappedView() {
		return null;
	}

	@Override
	public final boolean isCollected() {
		return false;
	}

	@Override
	public final int getId() {
		// A null or empty key gives this object's own identity hash, so two keyless instances get
		// different ids; a key such as "a" gives the same id to every instance built with "a".
		return TextUtils.isEmpty(cacheKey) ? super.hashCode() : cacheKey.hashCode();
	}

	@Override
	public final boolean setImage(Image2 image) {
		return true;
	}

	@Override
	public final boolean setDrawable(Drawable drawable) {
		return true;
	}
}
