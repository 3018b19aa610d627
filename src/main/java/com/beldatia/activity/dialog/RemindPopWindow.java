/*
 * A popup with a RadioGroup of reminder choices. On confirm, it passes the checked button's text
 * and its index among the group's children to the listener, then dismisses. Cancel only dismisses.
 */
package com.beldatia.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatia.R;

/**
 * 日程提醒选择窗口：选中一项后点确定，回传该项的文字和位置（0为不提醒）
 */
public class RemindPopWindow extends PopupWindow {

	/**
	 * position is the child index in the RadioGroup, so the order of buttons in the layout defines
	 * the values.
	 */
	public interface SureButtomListenter {
		void clickSure(String date, int position);
	}

	public RemindPopWindow(Context context, final SureButtomListenter listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_remind, null);
		final RadioGroup group = (RadioGroup) view.findViewById(R.id.remind_group);
		view.findViewById(R.id.remind_cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.remind_sure_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The layout must keep one button checked; with none checked, the id is -1 and no
				// view is found.
				RadioButton checked = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
				// indexOfChild counts every child, so any non-button child placed before a button
				// shifts the positions.
				listener.clickSure(checked.getText().toString(), group.indexOfChild(checked));
				dismiss();
			}
		});
		setContentView(view);
		// Unlike the other popups, this one wraps its width to the content.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
