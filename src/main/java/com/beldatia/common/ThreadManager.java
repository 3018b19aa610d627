/*
 * Lazily creates one Handler bound to the main Looper and returns it to every caller. synchronized
 * stops two threads from creating two handlers.
 */
package com.beldatia.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 类名:ThreadManager
 * 功能描述 线程管理:提供主线程的Handler
 */
public class ThreadManager {

	private static Handler mMainHandler;

	/** 主线程的Handler */
	public static synchronized Handler getMainHandler() {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		return mMainHandler;
	}
}
