package com.nostra13.universalimageloader.core.aware;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.image.Image2;

/**
 * 功能作用说明: 匹配图片加载的每一个view接口
 */
public interface ImageAware {
	/**
	 * 获取整个View的宽度
	 * Is used for image size determination.
	 */
	int getWidth();

	/**
	 * 获取整个View的高度
	 * Is used for image size determination.
	 */
	int getHeight();

	/**
	 * 获取scaleType属性
	 * Is used for scaling determination.
	 *
	 * @return {@link ViewScaleType Scale type} of wrapped view
	 */
	ViewScaleType getScaleType();

	/**
	 * Returns wrapped view
	 *
	 * @return Wrapped view. Can be <b>null</b>
	 */
	View getWrappedView();

	/**
	 * Returns <b>true</b> if view is collected by GC, <b>false</b> - otherwise.
	 *
	 * @return <b>true</b> if view is collected by GC
	 */
	boolean isCollected();

	/**
	 * ID of view.
	 */

	int getId();

	/**
	 * 将image设置到视图上
	 */
	boolean setImage(Image2 image);

	/**
	 * 将drawable设置到视图上
	 */
	boolean setDrawable(Drawable drawable);
}
