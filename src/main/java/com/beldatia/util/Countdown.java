/*
 * Starts a CountDownTimer at construction that rewrites a button's label every second. When the
 * timer finishes, it restores the original label captured at construction and makes the button
 * clickable again.
 */
package com.beldatia.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 类名:Countdown
 * 功能描述 按钮倒计时:每秒显示剩余秒数加后缀,结束后恢复按钮的文字并可以再点击
 */
public class Countdown {

	private Button button;
	private String text;
	private String suffix;

	/**
	 * 创建即开始倒计时
	 * @param button 倒计时的按钮
	 * @param seconds 秒数
	 * @param suffix 秒数后面的文字,如"秒"
	 * @param clickable 倒计时期间按钮能否点击
	 */
	public Countdown(Button button, long seconds, String suffix, boolean clickable) {
		this.button = button;
		this.text = button.getText().toString();
		this.suffix = suffix;
		button.setClickable(clickable);
		new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The count is rounded up so the first tick shows the full number: 59,990 ms left
				// displays 60 plus the suffix.
				Countdown.this.button.setText((millisUntilFinished + 999) / 1000 + Countdown.this.suffix);
			}

			@Override
			public void onFinish() {
				Countdown.this.button.setText(text);
				Countdown.this.button.setClickable(true);
			}
		}.start();
	}
}
