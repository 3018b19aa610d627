/*
 * Keeps the Easemob chat user name and password in the private hxsdk SharedPreferences, writing
 * each with a synchronous commit. onInit must run first, since every getter and setter uses the
 * preferences it opens. logout clears only the stored password, keeping the user name, then asks
 * EMChatManager to log out with the given callback.
 */
package com.easemob;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;

/**
 * 环信SDK帮助类：保存环信用户名和密码，登出
 */
public class DemoHXSDKHelper {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	private SharedPreferences hxPref;

	public boolean onInit(Context context) {
		hxPref = context.getSharedPreferences("hxsdk", Context.MODE_PRIVATE);
		return true;
	}

	public String getHXId() {
		return hxPref.getString(PREF_USERNAME, null);
	}

	public String getPassword() {
		return hxPref.getString(PREF_PWD, null);
	}

	public void setHXId(String hxId) {
		hxPref.edit().putString(PREF_USERNAME, hxId).commit();
	}

	public void setPassword(String password) {
		hxPref.edit().putString(PREF_PWD, password).commit();
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}
}
