/*
 * Shrinks, saves and reloads images. comp downsamples a bitmap based on its encoded dimensions and
 * passes the result to compressImage. compressImage lowers JPEG quality until the encoding fits
 * under the size target, then decodes it back. saveMyBitmap writes a bitmap as JPEG under external
 * storage.
 */
package com.beldatia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.beldatia.common.MyApplication;

/**
 * 类名:ImageUtils
 * 功能描述 图片工具:压缩、保存、读取
 */
public class ImageUtils {

	/**
	 * 压缩图片:先按比例缩小到不超过800*480,再按质量压缩到100KB以内
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// inJustDecodeBounds makes this pass read only the width and height, without allocating
		// pixels.
		BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
		int w = options.outWidth;
		int h = options.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// Landscape images are judged by width against 480 and portrait images by height against
		// 800, so 1920x1080 gives a factor of 4. Square images keep a factor of 1.
		if (w > h && w > ww) {
			be = (int) (w / ww);
		} else if (w < h && h > hh) {
			be = (int) (h / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
		return compressImage(bitmap);
	}

	/** 按质量压缩到100KB以内 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is compared in whole kilobytes, so up to 103,423 bytes passes. Quality steps 100,
		// 90 and so on down to 10, for at most nine re-encodings, and stops there even if the
		// result is still larger.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 把图片保存到SD卡的MyApplication.SAVEIMGPATH目录
	 * @return 保存的文件路径,保存失败时为null
	 */
	public static String saveMyBitmap(Context context, String bitName, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory() + MyApplication.SAVEIMGPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, bitName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The path is returned only after the stream is flushed and closed. Either exception
		// yields null.
		return file.getPath();
	}

	/** 从文件读取图片 */
	public static Drawable getDrawableFromFilePath(String filePath) {
		return Drawable.createFromPath(filePath);
	}
}
