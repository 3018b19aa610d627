/*
 * Helpers for sharing and feedback: encoding a bitmap to bytes, showing a toast from any thread
 * along with a log line, and closing the shared progress dialog held by SoapMgr. One static Toast
 * is shared, so each new message replaces the last.
 */
package com.beldatia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Log;
import android.widget.Toast;

import com.beldatia.common.SoapMgr;

/**
 * 类名:Util
 * 功能描述 分享用的工具:图片转字节、提示信息、关闭加载对话框
 */
public class Util {

	private static final String TAG = "Util";

	private static Toast mToast;

	/** 图片转成字节数组(微信分享的缩略图) */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. The bitmap is recycled only
		// after it has been encoded.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 在界面线程显示提示信息 */
	public static final void toastMessage(final Activity activity, final String message) {
		toastMessage(activity, message, null);
	}

	/**
	 * 在界面线程显示提示信息
	 * @param logLevel "w" "e" 时按该级别写日志,否则写debug日志
	 */
	public static final void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("w".equals(logLevel)) {
			Log.w(TAG, message);
		} else if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		} else {
			Log.d(TAG, message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling the previous toast stops rapid messages from queueing one after
				// another.
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/** 关闭正在显示的加载对话框 */
	public static final void dismissDialog() {
		if (SoapMgr.progressDialog != null && SoapMgr.progressDialog.isShowing()) {
			SoapMgr.progressDialog.dismiss();
		}
	}

	/** 释放持有的提示 */
	public static void release() {
		// Clears the static field so it no longer holds the last Toast, which was built with an
		// Activity.
		mToast = null;
	}
}
