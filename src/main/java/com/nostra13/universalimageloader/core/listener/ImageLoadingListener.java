package com.nostra13.universalimageloader.core.listener;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.image.Image2;

/**
 * 图像加载的过程监听： 开始加载了，完成了，完成了加载不成功的，停止了；
 */
public interface ImageLoadingListener {
	/** 开始加载的回调 */
	void onLoadingStarted(String imageUri, View view);

	/** 图片加载失败了的回调 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/** 图片加载成功了的回调 */
	void onLoadingComplete(String imageUri, View view, Image2 loadedImage);

	/** 加载被取消的回调 */
	void onLoadingCancelled(String imageUri, View view);
}
