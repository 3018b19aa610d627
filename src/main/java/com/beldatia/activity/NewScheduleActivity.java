/*
 * Lets the user create a schedule entry for the date passed in through the launching intent's
 * "selectDate" extra. Start and end times come from 24-hour TimePickerDialogs and are written into
 * text views as "H:mm". A reminder choice comes from RemindPopWindow. The confirm button checks
 * that both times are set and that start is not after end. Only then does addUsersSchedule pack
 * the user id, date, times, schedule text and reminder index into an AddUsersSchedule object,
 * serialise it with Gson and hand it to SoapMgr with a MyHandler whose success path sets RESULT_OK
 * and closes the screen.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.beldatia.R;
import com.beldatia.activity.dialog.RemindPopWindow;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.vo.AddUsersSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * 新建日程
 *
 */
public class NewScheduleActivity extends Activity implements OnClickListener {
	/**
	 * Launching intent, kept so that both validation and the request can read the "selectDate"
	 * extra, which must be in yyyy-MM-dd form for the parse on confirm to succeed.
	 */
	private Intent i;
	private TextView startTime,endTimeTv,remindTime;
	private EditText mySchedule;
	private SoapMgr soapMgr;
	/**
	 * Created fresh on each confirm; its success callback reads the response through soapMgr.
	 */
	private MyHandler handler;
	//选择的提醒时间
	private int select;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_schedule);
		i=getIntent();
		initView();
	}
	
	private void initView(){
		startTime = (TextView) findViewById(R.id.startTime_tv);
		endTimeTv = (TextView) findViewById(R.id.endTime_tv);
		remindTime= (TextView) findViewById(R.id.remind_tv);
		mySchedule= (EditText) findViewById(R.id.my_schedule_et);
		//取消
		findViewById(R.id.cancel_tv).setOnClickListener(this);
		//确定
		findViewById(R.id.confirm_tv).setOnClickListener(this);
		//开始时间
		findViewById(R.id.startTime_rl).setOnClickListener(this);
		//结束时间
		findViewById(R.id.endTime_rl).setOnClickListener(this);
		//提醒
		findViewById(R.id.remind_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//取消
			case R.id.cancel_tv:
				finish();
				break;
			case R.id.confirm_tv:
				SimpleDateFormat sdf=null;//创建格式化时间的对象
				Date startDate=null;//开始时间
				Date endDate=null;//结束时间
					// Both time views start empty and are filled only by the pickers, so empty
					// text means that time was never picked, and confirm is refused with a toast.
					if(!startTime.getText().toString().equals("")&&!endTimeTv.getText().toString().equals("")){
						 sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//创建格式化时间的对象
						String selectDate=i.getStringExtra("selectDate");
						// Joining the date extra with a picked time gives "<date> 9:05", which the
						// "yyyy-MM-dd HH:mm" pattern accepts even with a one-digit hour.
						String finalStart=selectDate + " " + startTime.getText().toString();
						String finalEnd=selectDate + " " + endTimeTv.getText().toString();
						try {
							 startDate=sdf.parse(finalStart);
							 endDate=sdf.parse(finalEnd);
							// Equal times pass, so a zero-length entry is allowed; 14:00 to 9:30
							// is refused because the start millis are larger.
							if(startDate.getTime()>endDate.getTime()){
								T.show(this, "开始时间不能大于结束时间!", 1000);
							}else{
								addUsersSchedule();
							}
						} catch (ParseException e1) {
							// A parse failure, such as a missing date extra turning the text into
							// "null 9:05", is only logged; no request is built and no message is
							// shown.
							e1.printStackTrace();
						}
					}else{
						T.show(this, "不能为空!", 1000);
					}
				break;
			case R.id.startTime_rl:
					//当前时间	
					Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
					// The picker opens at the current hour and minute, not at any previously
					// chosen time.
					Date mydate = new Date();
					mycalendar.setTime(mydate);
					int hour=mycalendar.get(Calendar.HOUR_OF_DAY);
					int min=mycalendar.get(Calendar.MINUTE);
					TimePickerDialog timePickDialog= new TimePickerDialog(this, new OnTimeSetListener() {
						
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// Only the minute is zero-padded: 9 h 5 min becomes "9:05", while the
							// hour stays unpadded.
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
				// The end picker opens only after a start time is set; the order of the two times
				// is checked only on confirm.
				if(!startTime.getText().toString().equals("")){
					//当前时间	
					Calendar mycalendar1=Calendar.getInstance(Locale.CHINA);
					Date mydate1 = new Date();
					mycalendar1.setTime(mydate1);
					int hour1=mycalendar1.get(Calendar.HOUR_OF_DAY);
					int min1=mycalendar1.get(Calendar.MINUTE);
					TimePickerDialog timePickDialog1= new TimePickerDialog(this, new OnTimeSetListener() {
						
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
					T.show(this, "请先选择开始时间", 1000);
				}
				
				break;
			// 提醒
			case R.id.remind_rl:
				RemindPopWindow pop = new RemindPopWindow(this,
						new RemindPopWindow.SureButtomListenter() {

							@Override
							public void clickSure(String date,int position) {
								remindTime.setText(date);
								// The popup position is kept and later sent as the reminder value
								// in string form.
								select=position;//选择时间
								
							}

						});
				// 设置背景为半透明效果
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the activity window while the popup shows; the dismiss listener below
				// restores full opacity, so the two must stay paired.
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				pop.showAtLocation((View) findViewById(R.id.start_ly), Gravity.CENTER, 0,0);
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
				break;
			default:break;
		}
	}
	
	//保存日程接口
	private void addUsersSchedule(){
		SoapObject soapParam = new SoapObject("http://service.example/","AddUsersSchedule");
		AddUsersSchedule sh=new AddUsersSchedule();
		sh.setUserid(MyApplication.getInstance().getLoginUserInfo().getUserid());
		sh.setDaytime(i.getStringExtra("selectDate"));
		sh.setStartTime(startTime.getText().toString());
		sh.setEndTime(endTimeTv.getText().toString());
		sh.setSchedule(mySchedule.getText().toString());
		sh.setRemind(i.getStringExtra("selectDate"));
		// The reminder field ends up holding the popup position as text, such as "2", or "0" if
		// the popup was never used.
		sh.setRemind(select+"");
		Gson gson=new Gson();
		String json=gson.toJson(sh);
		// The service receives the object wrapped in square brackets, a JSON array with one
		// element.
		soapParam.addProperty("json", "["+json+"]");
		// success logs the first response property, shows a toast, sets RESULT_OK for the caller
		// and finishes; failed only finishes, with no result set.
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				Log.e("json", soapMgr.getServiceBackSoapObject().getProperty(0).toString());
				T.showShort(NewScheduleActivity.this, "成功");
				setResult(Activity.RESULT_OK);
				finish();
			}
			@Override
			public void failed(Message msg) {
				NewScheduleActivity.this.finish();			
			}
		};
		
		// Both handler and soapMgr are assigned here, and success depends on soapMgr to read the
		// reply.
		soapMgr = new SoapMgr(this, null, null,
				"AddUsersSchedule", soapParam, handler, true, true);
	}
}
