/*
 * A popup with date and time pickers, preset from a "now" string in yyyyMMddHHmmss form. On
 * confirm, it hands the chosen moment to SureButtomListenter and dismisses. Cancel only dismisses,
 * without a callback.
 */
package com.beldatia.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.beldatia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择窗口：初始时间为 yyyyMMddHHmmss，确定后回传 "yyyy-MM-dd HH:mm:ss" 及月(1-12)、日、时、分
 */
public class DatePickerPopWindow extends PopupWindow {

	/**
	 * Receives the formatted string along with month (1-12), day, hour and minute, so callers need
	 * not parse the string.
	 */
	public interface SureButtomListenter {
		void clickSure(String date, int month, int day, int hour, int min);
	}

	public DatePickerPopWindow(Context context, String now, final SureButtomListenter listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_date_picker, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker_date);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.date_picker_time);
		Calendar calendar = Calendar.getInstance();
		try {
			// If now fails to parse, the calendar keeps the current time, so the pickers open at
			// the present moment.
			calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(now));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		view.findViewById(R.id.date_picker_cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.date_picker_sure_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based; adding 1 gives 1-12 for both the callback and
				// the string.
				int month = datePicker.getMonth() + 1;
				int day = datePicker.getDayOfMonth();
				int hour = timePicker.getCurrentHour();
				int min = timePicker.getCurrentMinute();
				// Seconds are always 00 and each field is zero-padded, so hour 9, minute 5 on day
				// 7 of month 3 gives "…-03-07 09:05:00".
				String date = String.format("%04d-%02d-%02d %02d:%02d:00", datePicker.getYear(), month, day, hour, min);
				listener.clickSure(date, month, day, hour, min);
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with a background drawable (even a transparent one) lets the back key
		// and outside touches dismiss the popup on older platform versions.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
