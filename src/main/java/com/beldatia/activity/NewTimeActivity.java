/*
 * Lets the user add a free-time slot for the date given by the launching intent's "selectDate"
 * extra, which is also shown in a toast on open. Two 24-hour TimePickerDialogs fill the start and
 * end views as "H:mm". The confirm button requires both times and compares them as integers with
 * the colon removed. AddUsersTime then builds an AddUsersTime object with the user id, date, times
 * and a Chinese weekday name from selectWeek. It passes this to SoapMgr as a one-element JSON
 * array, and the success handler logs the reply and closes the screen.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.vo.AddUsersTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * 新建空闲时间
 *
 */
public class NewTimeActivity extends Activity implements OnClickListener {
	/**
	 * Captured at construction so the anonymous listeners and dialogs can use the activity as
	 * their Context.
	 */
	private Context context=this;
	private TextView startTime,endTimeTv;
	private Intent i;
	private SoapMgr soapMgr;
	private MyHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_time);
		i=getIntent();
		T.show(context, i.getStringExtra("selectDate"),1000);
		initView();
	}
	
	private void initView(){
		startTime = (TextView) findViewById(R.id.startTime_tv);
		endTimeTv = (TextView) findViewById(R.id.endTime_tv);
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
			case R.id.startTime_rl:
						Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
						Date mydate = new Date();
						mycalendar.setTime(mydate);
						int hour=mycalendar.get(Calendar.HOUR_OF_DAY);
						int min=mycalendar.get(Calendar.MINUTE);
						TimePickerDialog timePickDialog= new TimePickerDialog(context, new OnTimeSetListener() {
							
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Only minutes are padded, giving "9:05" or "14:30", and the
								// confirm comparison relies on this exact shape.
								if(String.valueOf(minute).length()==1){
									startTime.setText(hourOfDay + ":0" + minute);
								}else{
									startTime.setText(hourOfDay + ":" + minute);
								}
								
							}
						}, hour, min, true);
						timePickDialog.setTitle("开始时间");
						timePickDialog.show();
					
				break;
			case R.id.endTime_rl:
						// The end time can be picked only after a start time; ordering is checked
						// on confirm.
						if(!startTime.getText().toString().equals("")){
							Calendar mycalendar1=Calendar.getInstance(Locale.CHINA);
							Date mydate1 = new Date();
							mycalendar1.setTime(mydate1);
							int hour1=mycalendar1.get(Calendar.HOUR_OF_DAY);
							int min1=mycalendar1.get(Calendar.MINUTE);
							TimePickerDialog timePickDialog1= new TimePickerDialog(context, new OnTimeSetListener() {
								
								@Override
								public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
									if(String.valueOf(minute).length()==1){
										endTimeTv.setText(hourOfDay + ":0" + minute);
									}else{
										endTimeTv.setText(hourOfDay + ":" + minute);
									}
									
								}
							}, hour1, min1, true);
							timePickDialog1.setTitle("结束时间");
							timePickDialog1.show();
						}else{
							T.show(context, "请先选择开始时间", 1000);
						}
				
				break;
			case R.id.queding_tv:
				if(startTime.getText().toString().equals("")||endTimeTv.getText().toString().equals("")){
					T.show(context, "请先选择开始和结束时间", 1000);
				}else if(Integer.parseInt(startTime.getText().toString().replace(":", ""))>Integer.parseInt(endTimeTv.getText().toString().replace(":", ""))){
					T.show(context, "开始时间不能大于结束时间!", 1000);
				}else{
					AddUsersTime();
				}
				break;
			default:break;
		}
	}
	
	//添加空闲时间
	private void AddUsersTime(){
		SoapObject soapParam = new SoapObject("http://service.example/","AddUsersTime");
		AddUsersTime addUsersTime=new AddUsersTime();
		addUsersTime.setUserid(MyApplication.getInstance().getLoginUserInfo().getUserid());
		addUsersTime.setDaytime(i.getStringExtra("selectDate"));
		addUsersTime.setStartTime(startTime.getText().toString());
		addUsersTime.setEndTime(endTimeTv.getText().toString());
		// The date extra is parsed only to find its weekday; the string itself is sent unchanged
		// as daytime.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			Date date=sdf.parse(i.getStringExtra("selectDate"));
			// Date.getDay counts Sunday as 0 through Saturday as 6, the range selectWeek maps.
			String week=selectWeek(date.getDay());
			addUsersTime.setWeek(week);
			Gson gson=new Gson();
			String json=gson.toJson(addUsersTime);
			soapParam.addProperty("json", "["+json+"]");
			Log.e("tag", "["+json+"]");
			// On success the first response property is logged and the screen closes; failed does
			// nothing, so the screen stays open.
			handler = new MyHandler() {
				@Override
				public void success(Message msg) {
					String select=soapMgr.getServiceBackSoapObject().getProperty(0).toString();
					Log.e("select", select);
					NewTimeActivity.this.finish();
				}
				@Override
				public void failed(Message msg) {

				}
			};
		} catch (ParseException e) {
			// On a parse failure the stack trace is logged and SoapMgr is still constructed below,
			// with soapParam lacking the json property.
			e.printStackTrace();
		}		
		soapMgr = new SoapMgr(context, null, null,
				"AddUsersTime", soapParam, handler, false, true);
	}
	//选择星期
	private String selectWeek(int select){
		// Maps 0 through 6 to Chinese weekday names starting at Sunday; any other value returns
		// null.
		String week = null;
		switch (select) {
		case 0:
			week="星期日";

			break;
		case 1:
			week="星期一";

			break;
		case 2:
			week="星期二";

			break;
		case 3:
			week="星期三";

			break;
		case 4:
			week="星期四";

			break;
		case 5:
			week="星期五";

			break;
		case 6:
			week="星期六";

			break;

		default:
			break;
		}
		return week;
		
	}

}
