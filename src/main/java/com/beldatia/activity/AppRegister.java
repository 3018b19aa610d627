/*
 * When it receives a broadcast, it creates a WeChat API object and registers this app under
 * APP_ID.
 */
package com.beldatia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	private static final String APP_ID="YOUR_WECHAT_APP_ID";
	@Override
	public void onReceive(Context context, Intent intent) {
		// 向微信注册APP
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(APP_ID);

	}

}
