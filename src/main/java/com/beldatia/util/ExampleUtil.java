/*
 * Reports whether the device has an active network that is currently connected. Having no active
 * network counts as offline.
 */
package com.beldatia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类名:ExampleUtil
 * 功能描述 网络状态工具
 */
public class ExampleUtil {

	/** 是否连上了网络 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
