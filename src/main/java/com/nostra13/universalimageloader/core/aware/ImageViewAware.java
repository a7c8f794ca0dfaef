/*
 * Adapts an ImageView to the ImageAware contract. When the superclass reports no width or height,
 * it falls back to the view's maxWidth or maxHeight, read by reflection. The scale type comes from
 * the ImageView itself while the view is still reachable. Drawables are set only when called on
 * the main thread.
 */
package com.nostra13.universalimageloader.core.aware;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.reflect.Field;

/**
 * Wrapper for {@link android.widget.ImageView}.
 */
public class ImageViewAware extends ViewAware {

	public ImageViewAware(ImageView imageView) {
		super(imageView);
	}

	/**
	 * 获取ImageView 的maxWidth 或maxHeight
	 */
	private static int getIntFieldValue(Object object, String fieldName) {
		// Reads a private int field of ImageView by reflection and keeps it only if it lies
		// strictly between 0 and Integer.MAX_VALUE, so 300 gives 300 while 0 or Integer.MAX_VALUE
		// give 0. Any failure, such as a missing field or a null view, is logged and also yields
		// 0.
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			if (0 < fieldValue && fieldValue < Integer.MAX_VALUE) {
				return fieldValue;
			}
		} catch (Exception e) {
			com.nostra13.universalimageloader.utils.L.e(e);
		}
		return 0;
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		// The fallback runs only when the measured size is zero or negative; if the view is gone,
		// the superclass value is returned unchanged.
		if (width <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				width = getIntFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
			}
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				height = getIntFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
			}
		}
		return height;
	}

	@Override
	public final ViewScaleType getScaleType() {
		ImageView imageView = (ImageView) viewRef.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}
		// Once the view is no longer reachable, the superclass decides the scale type.
		return super.getScaleType();
	}

	public final ImageView getImageView() {
		return (ImageView) super.getWrappedView();
	}

	/**
	 * 设置ImageView 的图片
	 */
	@Override
	public final boolean setDrawable(Drawable drawable) {
		// Off the main thread nothing is touched and false is returned; false also means the view
		// is gone, and true means the drawable was set. An AnimationDrawable is started right
		// after being set, otherwise it would stay on its first frame.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView == null) {
				return false;
			}
			imageView.setImageDrawable(drawable);
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
			return true;
		} else {
			return false;
		}
	}
}
