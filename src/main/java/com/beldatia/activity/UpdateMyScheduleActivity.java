/*
 * Edits an existing schedule entry and saves it through a SOAP call. Start time, end time, text
 * and reminder code arrive as intent extras and fill the form. Time pickers and a reminder popup
 * change the values in place. Confirm serializes them into an UpdateUsersScheduleByID request and
 * puts the edited fields into the activity result. The handler created in updateMySchedule reads
 * the reply through the soapMgr field, closes the screen when the service reports success, and
 * otherwise marks the result cancelled.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.beldatia.R;
import com.beldatia.activity.dialog.RemindPopWindow;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.UpdateUsersScheduleByID;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class UpdateMyScheduleActivity extends Activity implements
		View.OnClickListener {
	private TextView startTime, endTimeTv;// 开始时间，结束时间
	private TextView remindTime;// 提醒时间
	private EditText mySchedule;// 写日程
	/**
	 * Reminder option code: parsed from the "remind" extra, replaced by the popup's choice and
	 * sent to the service as a string.
	 */
	private int select;
	private TextView common;
	private MyHandler handler;
	private Intent startIntent;
	private SoapMgr soapMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_schedule);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		startIntent = getIntent();
		startTime = (TextView) findViewById(R.id.startTime_tv);
		endTimeTv = (TextView) findViewById(R.id.endTime_tv);
		startTime.setText(startIntent.getStringExtra("startTime"));
		endTimeTv.setText(startIntent.getStringExtra("endTime"));
		remindTime = (TextView) findViewById(R.id.remind_tv);
		mySchedule = (EditText) findViewById(R.id.my_schedule_et);
		mySchedule.setText(startIntent.getStringExtra("schedule"));
		// The caller must pass "remind" as a decimal string. A null or non-numeric value makes
		// parseInt throw during onCreate.
		select = Integer.parseInt(startIntent.getStringExtra("remind"));
		common = (TextView) findViewById(R.id.common_title_tv);
		common.setText("修改日程");
		findViewById(R.id.cancel_tv).setOnClickListener(this);
		findViewById(R.id.confirm_tv).setOnClickListener(this);
		findViewById(R.id.startTime_rl).setOnClickListener(this);
		findViewById(R.id.endTime_rl).setOnClickListener(this);
		findViewById(R.id.remind_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.confirm_tv: {
			// The request is built from the current field values before the result intent copies
			// the same values back for the caller's list row.
			updateMySchedule();
			Intent intent = new Intent();
			intent.putExtra("startTimeTv", startTime.getText().toString());
			intent.putExtra("endTimeTv", endTimeTv.getText().toString());
			intent.putExtra("mySchedule", mySchedule.getText().toString());
			// The caller's row position is echoed back, or -1 when the launching intent had no
			// "position" extra.
			intent.putExtra("position",
					startIntent.getIntExtra("position", -1));
			setResult(Activity.RESULT_OK, intent); // finishes once the service confirms the update
		}
			break;
		case R.id.startTime_rl: {
			// The picker opens at the current hour and minute, not at the time already shown, and
			// uses 24-hour mode.
			Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
			Date mydate = new Date(); // 获取当前日期
			mycalendar.setTime(mydate); // 为获取当前系统时间
			int hour = mycalendar.get(Calendar.HOUR_OF_DAY); // 获取小时
			int min = mycalendar.get(Calendar.MINUTE); // 获取分钟

			TimePickerDialog timePickDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Only minutes are zero-padded: 9 h 5 min becomes "9:05", 14 h 30 min
							// becomes "14:30", and hours are never padded.
							String minuteStr = String.valueOf(minute);
							if (minuteStr.length() == 1)
								startTime.setText(hourOfDay + ":0" + minute);
							else
								startTime.setText(hourOfDay + ":" + minute);
						};
					}, hour, min, true);
			timePickDialog.setTitle("开始时间");
			timePickDialog.show();
		}
			break;
		case R.id.endTime_rl:

			// The end-time picker opens only when the start-time label is not equal to "";
			// otherwise a toast asks for a start time first.
			if (startTime.getText().equals("")) {
				T.show(UpdateMyScheduleActivity.this, "请先选择开始时间",
						1000);
			} else {

				Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
				Date mydate = new Date(); // 获取当前日期
				mycalendar.setTime(mydate); // 为获取当前系统时间
				int hour = mycalendar.get(Calendar.HOUR_OF_DAY); // 获取小时
				int min = mycalendar.get(Calendar.MINUTE); // 获取分钟

				TimePickerDialog timePickDialog = new TimePickerDialog(this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								String minuteStr = String.valueOf(minute);
								if (minuteStr.length() == 1)
									endTimeTv.setText(hourOfDay + ":0" + minute);
								else

									endTimeTv.setText(hourOfDay + ":" + minute);
							};
						}, hour, min, true);
				timePickDialog.setTitle("结束时间");
				timePickDialog.show();
			}
			break;
		case R.id.remind_rl:
			// 使用当前activity来初始化pw
			final RemindPopWindow pop = new RemindPopWindow(this,
					new RemindPopWindow.SureButtomListenter() {
						@Override
						public void clickSure(String date, int s) {
							remindTime.setText(date);
							select = s;
						}
					});
			// 使背景变暗
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);

			pop.showAtLocation((View) findViewById(R.id.start_ly), Gravity.CENTER, 0,
					0);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// 使背景不变暗
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		}
	}

	/****
	 * 更新日程
	 ***/
	private void updateMySchedule() {
		// The namespace and method name must match the service operation named again in the
		// SoapMgr call below.
		SoapObject soapParam = new SoapObject(
				"http://yue.app.webservice.example/", "UpdateUsersScheduleByID");
		UpdateUsersScheduleByID ss = new UpdateUsersScheduleByID();
		ss.setId(startIntent.getStringExtra("id"));
		ss.setSchedule(mySchedule.getText().toString());
		ss.setRemind(String.valueOf(select));
		ss.setStartTime(startTime.getText().toString());
		ss.setEndTime(endTimeTv.getText().toString());
		ss.setDaytime(startIntent.getStringExtra("dayTime"));

		Gson gson = new Gson();
		String json = gson.toJson(ss);
		// The single serialized object is wrapped in brackets, so the service receives a
		// one-element JSON array such as [{...}].
		soapParam.addProperty("json", "[" + json + "]");

		// success reads the reply through soapMgr, so that field must already be assigned by the
		// time a reply is delivered.
		this.handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				Log.e("select", jsonStr);
				try {
					// 校验返回内容是否为JSONArray
					if (new JSONArray(jsonStr).getJSONObject(0).getBoolean("Result")) {
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On rejection the screen stays open so the user can retry, and the result is
				// switched to cancelled.
				setResult(Activity.RESULT_CANCELED);
				T.showShort(UpdateMyScheduleActivity.this, "修改日程失败");
			}

			@Override
			public void failed(Message msg) {
				setResult(Activity.RESULT_CANCELED);
			}
		};
		// Constructing SoapMgr is what issues the request; the reply is delivered to this.handler.
		soapMgr = new SoapMgr(this, null, null, "UpdateUsersScheduleByID",
				soapParam, this.handler, true, true);
	}
}
