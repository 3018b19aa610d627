/*
 * Edits an existing time slot whose id, daytime, week and current start and end times arrive as
 * Intent extras. The user picks new start and end times in 24-hour TimePickerDialogs; confirm
 * checks that start is not after end and then sends a Gson-serialised UpdateUsersTimeByID as the
 * SOAP call "UpdateUsersTimeByID". The Intent is kept in a field in initView because updateMyTime
 * reads id and daytime from it later.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.beldatia.R;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.UpdateUsersTimeByID;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class updateMyTimeActivity extends Activity implements View.OnClickListener {
	private TextView startTime, endTimeTv, common;
	private Context context = this;
	private SoapMgr soapMgr;
	private MyHandler handler;
	/**
	 * Holds the launching Intent; updateMyTime depends on its "id" and "daytime" extras being
	 * present.
	 */
	private Intent i;
	private String week;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_time);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		initView();
	}

	private void initView() {
		i = getIntent();
		// The key must match, character for character, the one the launching screen used, or week
		// stays null.
		week = i.getStringExtra("slectMyDate");
		startTime = (TextView) findViewById(R.id.startTime_tv);
		endTimeTv = (TextView) findViewById(R.id.endTime_tv);
		startTime.setText(i.getStringExtra("startTime"));
		endTimeTv.setText(i.getStringExtra("endTime"));
		common = (TextView) findViewById(R.id.new_time_tv);
		common.setText("修改时间");
		findViewById(R.id.cancel_tv).setOnClickListener(this);
		findViewById(R.id.queding_tv).setOnClickListener(this);
		findViewById(R.id.startTime_rl).setOnClickListener(this);
		findViewById(R.id.endTime_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.queding_tv:
			// Times are compared as integers after removing the colon: "9:05" becomes 905 and
			// "10:30" becomes 1030, so that pair passes, while "12:00" against "9:30" gives 1200 >
			// 930 and is rejected; equal times are allowed.
			if (Integer.parseInt(startTime.getText().toString().replace(":", "")) > Integer.parseInt(endTimeTv.getText().toString().replace(":", ""))) {
				T.show(context, "开始时间不能大于结束时间!", 1000);
			} else {
				updateMyTime();
			}
			break;
		case R.id.startTime_rl:
			// The dialog opens at the current clock time, not at the time already shown in the
			// label.
			Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
			Date mydate = new Date(); // 获取当前日期Date对象
			mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期

			int hour = mycalendar.get(Calendar.HOUR_OF_DAY);// 获取Calendar对象中的小时
			int min = mycalendar.get(Calendar.MINUTE);// 获取这一小时中的分钟
			TimePickerDialog timePickDialog = new TimePickerDialog(context,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Minutes are zero-padded so the colon-stripping comparison stays
							// numeric and correct: minute 5 at 9 o'clock becomes "9:05" (905), not
							// "9:5" (95); hours are left unpadded.
							if (String.valueOf(minute).length() == 1) {
								startTime.setText(hourOfDay + ":0" + minute);
							} else {
								startTime.setText(hourOfDay + ":" + minute);
							}
						}
					}, hour, min, true);
			timePickDialog.setTitle("开始时间");
			timePickDialog.show();
			break;
		case R.id.endTime_rl:
			if (startTime.getText().equals("")) {
				T.show(context, "请先选择开始时间", 1000);
				return;
			}
			// Same picker setup as for the start time, but the result is written to the end label.
			Calendar mycalendar1 = Calendar.getInstance(Locale.CHINA);
			Date mydate1 = new Date(); // 获取当前日期Date对象
			mycalendar1.setTime(mydate1);// 为Calendar对象设置时间为当前日期

			int hour1 = mycalendar1.get(Calendar.HOUR_OF_DAY);// 获取Calendar对象中的小时
			int min1 = mycalendar1.get(Calendar.MINUTE);// 获取这一小时中的分钟
			TimePickerDialog timePickDialog1 = new TimePickerDialog(context,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							if (String.valueOf(minute).length() == 1) {
								endTimeTv.setText(hourOfDay + ":0" + minute);
							} else {
								endTimeTv.setText(hourOfDay + ":" + minute);
							}
						}
					}, hour1, min1, true);
			timePickDialog1.setTitle("结束时间");
			timePickDialog1.show();
			break;
		}
	}

	/**
	 * 修改时间
	 */
	private void updateMyTime() {
		SoapObject soapParam = new SoapObject(
				"http://service.example/",
				"UpdateUsersTimeByID");
		UpdateUsersTimeByID vo = new UpdateUsersTimeByID();
		vo.setId(i.getStringExtra("id"));
		vo.setStartTime(startTime.getText().toString());
		vo.setEndTime(endTimeTv.getText().toString());
		vo.setDaytime(i.getStringExtra("daytime"));
		vo.setWeek(week);
		Gson gson = new Gson();
		String json = gson.toJson(vo);
		Log.e("gson", json);
		// The single serialised object is wrapped in brackets, so the service receives a
		// one-element JSON array.
		soapParam.addProperty("json", "[" + json + "]");
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				Log.e("select", jsonStr);
				try {
					// The response is parsed only to catch and print a JSONException; its content
					// is not used, and the screen closes whether or not parsing succeeds.
					new JSONArray(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();

			}

			@Override
			public void failed(Message msg) {
			}
		};

		// The handler's success callback reads the response through this soapMgr field.
		soapMgr = new SoapMgr(context, null, null,
				"UpdateUsersTimeByID", soapParam, handler,
				true, true);

	}
}
