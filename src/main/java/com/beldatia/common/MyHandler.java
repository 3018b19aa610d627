/*
 * Handler base that routes messages by what: 0 goes to failed, 1 to success, and any other code
 * reaches only the default Handler handling.
 */
package com.beldatia.common;

import android.os.Handler;
import android.os.Message;

/**
 * 数据回调接口
 */
public abstract class MyHandler extends Handler {
	public static final int MSG_FAILED = 0;
	public static final int MSG_SUCCESS = 1;
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FAILED:
			failed(msg);
			break;
		case MSG_SUCCESS:
			success(msg);
			break;
		}
		// Runs after either callback as well as for unknown codes.
		super.handleMessage(msg);
	}

	public abstract void failed(Message msg);

	public abstract void success(Message msg);
}
