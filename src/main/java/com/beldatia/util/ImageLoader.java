/*
 * Singleton wrapper around the global universal-image-loader instance, which must already be
 * configured before any call. getInstances ignores its Context. One overload loads into the
 * ImageView's image, and the other can load into its background instead.
 */
package com.beldatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * 类名:ImageLoader
 * 功能描述 网络图片加载(交给MyApplication里初始化的universal-image-loader)
 */
public class ImageLoader {

	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstances(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** 显示图片 */
	public void DisplayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 显示图片
	 * @param isBackground 为true时图片设为控件的背景
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isBackground) {
		if (!isBackground) {
			DisplayImage(url, imageView);
			return;
		}
		// A ViewAware subclass sends both delivery paths to setBackgroundDrawable. The bitmap is
		// wrapped with the view's Resources so it gets the display density.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, new ViewAware(imageView) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
				view.setBackgroundDrawable(drawable);
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
			}
		});
	}
}
