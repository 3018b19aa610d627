// Stand-in for Tencent QQ's UiError: the error handed to IUiListener.onError (the stand-in never fails a share).
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
