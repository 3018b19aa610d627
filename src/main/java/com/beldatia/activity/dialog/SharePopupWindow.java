/*
 * A full-width popup with four share targets. Clicks on im1 to im4 go to the caller's listener,
 * which tells them apart by view id. The popup does not dismiss itself on those clicks; only the
 * cancel view does.
 */
package com.beldatia.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.beldatia.R;

/**
 * 分享弹出窗口：QQ好友(im1)、QQ空间(im2)、微信好友(im3)、朋友圈(im4)
 */
public class SharePopupWindow extends PopupWindow {

	public SharePopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		// One listener serves all four targets; it must switch on the view id.
		view.findViewById(R.id.im1).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.im2).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.im3).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.im4).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.share_cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// PopupAnimation supplies the enter and exit animation.
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
