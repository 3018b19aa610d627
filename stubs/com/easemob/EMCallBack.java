// Stand-in for Easemob IM's EMCallBack: the answer to a sign-in or sign-out.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
