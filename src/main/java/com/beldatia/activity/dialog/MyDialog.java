/*
 * Builds a title-less loading dialog that shows a caller-supplied message.
 */
package com.beldatia.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beldatia.R;

/**
 * 加载中对话框
 */
public class MyDialog {

	/**
	 * Returns the dialog without showing it; the caller shows and dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.loading_tip_tv)).setText(msg);
		Dialog loadingDialog = new Dialog(context);
		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(view);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return loadingDialog;
	}
}
