/*
 * Singleton that loads a URL through the global universal-image-loader instance into a
 * LinearLayout's background rather than an image. getInstances ignores its Context.
 */
package com.beldatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * 类名:LinearLayoutBackgroundLoader
 * 功能描述 把网络图片加载成LinearLayout的背景(交给MyApplication里初始化的universal-image-loader)
 */
public class LinearLayoutBackgroundLoader {

	private static LinearLayoutBackgroundLoader instance;

	private LinearLayoutBackgroundLoader() {
	}

	public static synchronized LinearLayoutBackgroundLoader getInstances(Context context) {
		if (instance == null) {
			instance = new LinearLayoutBackgroundLoader();
		}
		return instance;
	}

	/** 显示背景图片 */
	public void DisplayImage(String url, LinearLayout layout) {
		// ViewAware delivers the result to any View, so both the drawable and bitmap paths are
		// overridden to set the background. The bitmap is wrapped with the view's Resources for
		// its density.
		ImageLoader.getInstance().displayImage(url, new ViewAware(layout) {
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
