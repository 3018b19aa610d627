/*
 * Provides a form for publishing a task: the user picks activity types in the selector, picks
 * start and end times from a date-picker popup, and enters a description, a head count and an
 * amount of time coins. Picked times are kept as strings in startTimeSave and endTimeSave, and are
 * set only when the pick is not earlier than the current moment. The publish button validates the
 * fields in a fixed order and checks the logged-in user's balance. It then either opens the
 * recharge screen or sends the AddReleaseTaskList SOAP call; on success it deducts the amount
 * locally, returns RESULT_OK and closes. Both the on-screen back button and the hardware back key
 * open a confirmation screen, whose result decides whether this activity finishes.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.dialog.DatePickerPopWindow;
import com.beldatia.activity.dialog.pushMsgConfirmDialog;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;
import com.beldatia.view.AppointmentTypeSelector;
import com.beldatia.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MsgPushActivity extends Activity implements View.OnClickListener {

	private TextView selectStartTime;
	private TextView selectEndTime;
	/**
	 * Points at the activity itself, so toasts raised inside anonymous listeners and handlers use
	 * the activity rather than the listener object.
	 */
	private Context context=MsgPushActivity.this;
	private EditText needPerson;
	private EditText  content;
	private EditText  money;
	private AppointmentTypeSelector selector;
	private String taskNameArray;
	private MyHandler handler;
	private SoapMgr soapMgr;
	/**
	 * Window attributes whose alpha is dimmed to 0.5 while a date picker is showing and set back
	 * to 1 when the picker is dismissed.
	 */
	WindowManager.LayoutParams lp;
	DatePickerPopWindow popWindow;
	/**
	 * Hold the picker's "yyyy-MM-dd HH:mm:ss" string and stay null until a valid pick; publishing
	 * checks them with TextUtils.isEmpty and sends them unchanged.
	 */
	private String startTimeSave;
	private String endTimeSave;
	private Long endTime;
	private Long startTime;
	/**
	 * Formats the current moment as a 14-digit yyyyMMddHHmmss string, which is the initial value
	 * handed to each picker.
	 */
	SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
	Date date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_msg_push);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		// Captured once here; the start-time branch reuses this object, while the end-time branch
		// reads the attributes again.
		lp = getWindow().getAttributes();
		initData();
		// initView must run before setlistener, because setlistener calls setOnItemClick on the
		// selector that initView looks up.
		initView();
		setlistener();
	}
	
	private void initData() {
		
	}

	private void initView() {
		selector=(AppointmentTypeSelector) findViewById(R.id.publish_selector);
		TextView commonTitle=(TextView)findViewById(R.id.common_title);
		commonTitle.setText("发布任务");
		selectStartTime = (TextView)findViewById(R.id.select_startime_tv);
		selectEndTime   = (TextView)findViewById(R.id.endTime_tv);
		needPerson      = (EditText)findViewById(R.id.need_person);
		money			= (EditText)findViewById(R.id.publish_money);
		content			= (EditText)findViewById(R.id.publish_content);
	}
	
	private void setlistener() {
		selector.setOnItemClick(new AppointmentTypeSelector.ItemClick() {
			@Override
			public void onItemClick(View v) {
				
			}
		});
		findViewById(R.id.startTime_ly).setOnClickListener(this);
		findViewById(R.id.endTime_ly).setOnClickListener(this);
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.publish_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			showConfirmDialog();
			break;
		case R.id.startTime_ly:
			// A fresh Date on every tap, so the picker always opens at the moment of the tap
			// rather than at an earlier pick.
			date = new Date();
			popWindow = new DatePickerPopWindow(this,df.format(date) , new DatePickerPopWindow.SureButtomListenter() {

				@Override
				public void clickSure(String date,int month,int day,int hour,int min) {
					Log.e("startTimeSave", date);
					
					long currentTime = System.currentTimeMillis();
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					//将时间转化成Date
					Date mySelectTime;
					try {
						// A string not in "yyyy-MM-dd HH:mm:ss" form throws ParseException, which
						// is only logged, so startTimeSave keeps its previous value.
						mySelectTime = sdf.parse(date);
						// A pick earlier than now, even by a millisecond, is rejected with a
						// toast; an equal or later time is accepted.
						if(currentTime > mySelectTime.getTime()){
							T.show(context, "开始时间要大于当前时间", 1000);
						}else{
							startTimeSave = date;
							// The label is the weekday name from checkDate plus the raw hour and
							// min ints, with no zero padding, so 9:05 shows as "9:5".
							selectStartTime.setText(checkDate(date)+" "+hour+":"+min);
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}				
				}
			});
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			popWindow.setAnimationStyle(R.style.PopupAnimation);
			popWindow.showAtLocation((View) findViewById(R.id.startTime_ly),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Reads fresh window attributes and restores full opacity, whichever way the popup is
			// closed.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		case R.id.endTime_ly:
			date = new Date();
			popWindow = new DatePickerPopWindow(this,df.format(date) , new DatePickerPopWindow.SureButtomListenter() {

				@Override
				public void clickSure(String date,int month,int day,int hour,int min) {
					Log.e("endTimeSave", date);
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					long currentTime = System.currentTimeMillis();
					//将时间转化成Date
					 Date mySelectTime;
						try {
							mySelectTime = sdf.parse(date);
							// Same rule as the start time: the pick is compared only with the
							// current moment.
							if(currentTime > mySelectTime.getTime()){
								T.show(context, "结束时间要大于当前时间", 1000);
							}else{
								endTimeSave = date;
								selectEndTime.setText(checkDate(date)+" "+hour+":"+min);
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
						}	
				}
			});
			lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			popWindow.setAnimationStyle(R.style.PopupAnimation);
			popWindow.showAtLocation((View) findViewById(R.id.startTime_ly),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		case R.id.publish_btn:
			// The selector's choice arrives as one string; an empty string means nothing is
			// selected.
			taskNameArray = selector.getSelectList();
			int inputMoney = 0;
			if(!TextUtils.isEmpty(money.getText().toString())){
				// Integer.parseInt throws NumberFormatException on text that is not a plain
				// integer, before any of the checks below run.
				inputMoney = Integer.parseInt(money.getText().toString());
			}
			// Computed before validation: a balance of "30" and an input of 50 give -20, which
			// leads to the recharge branch; an empty money field counts as 0 here.
			int countMoney = Integer.parseInt(MyApplication.getInstance().getLoginUserInfo().getTimeGold())-inputMoney;
			// Checks run in this order, and only the first failing one shows its toast; the money
			// check trims the text, unlike the emptiness test that feeds inputMoney.
			if(TextUtils.isEmpty(content.getText().toString())){
				T.showShort(context, "请输入你的内容!");
			}else if(taskNameArray.equals("")){
				T.showShort(context, "请选择你活动类型");
			}else if(TextUtils.isEmpty(startTimeSave)){
				T.showShort(context, "请选择你开始的时间");
			}else if(TextUtils.isEmpty(endTimeSave)){
				T.showShort(context, "请选择你结束的时间");
			}else if(TextUtils.isEmpty(needPerson.getText().toString())){
				T.showShort(context, "人数必须不能为空!");
			}else if(Integer.parseInt(needPerson.getText().toString())<1){
				T.showShort(context, "人数必须大于或等于1人!");
			}else if(TextUtils.isEmpty(money.getText().toString().trim())){
				T.showShort(context, "请输入时间币");
			}else if(countMoney<0){
				T.showShort(context, "时间币不足，请充值!");
				Intent intent=new Intent();
				intent.setClass(this, WXPayEntryActivity.class);
				startActivity(intent);
			}
			else {
				addReleaseTaskList();
			}
			break;

		default:
			break;
		}
	}
	
   /**
    * 显示确定对话框
    */
	private void showConfirmDialog() {
		Intent intent=new Intent(this, pushMsgConfirmDialog.class);
		// Request code 10 is the one onActivityResult checks for.
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.bottom_to_top,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity closes only when the dialog returns RESULT_OK with isNeedClose set to true;
		// a cancel, a missing intent or a false flag leaves the form open.
		if(resultCode==RESULT_OK && requestCode == 10){
			if(data!=null){
				boolean isNeedClose=data.getBooleanExtra("isNeedClose", false);
				if(isNeedClose){
					finish();
					overridePendingTransition(R.anim.stay_center,R.anim.top_to_bottom);
				}
			}
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showConfirmDialog();
			// Returning true consumes the back key, so the activity does not finish until the
			// confirmation screen asks for it.
			return true;	
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private String checkDate(String date){
		// Parsing with "yyyy-MM-dd" reads only the leading date part of the picker string and
		// ignores the trailing time.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		long select;
		try {
			select = sdf.parse(date).getTime();
			Date dt = new Date();
			dt.setTime(select);
			// Date.getDay returns 0 for Sunday through 6 for Saturday, and each value maps to its
			// weekday name.
			switch (dt.getDay()) {
			case 0:
				return "星期日";
			case 1:
				return "星期一";

			case 2:
				return "星期二";

			case 3:
				return "星期三";

			case 4:
				return "星期四";

			case 5:
				return "星期五";

			case 6:
				return "星期六";

			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when parsing fails, so the label then has no weekday prefix.
		return "";
	}
   //添加发布任务
	private void addReleaseTaskList() {
		SoapObject soapParam = new SoapObject("http://webservice.example/","AddReleaseTaskList");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			// Keys are sent exactly as spelled, with an empty title; head count and amount go as
			// the raw field text rather than as numbers.
			obj.put("titile", "");
			obj.put("taskDescription", content.getText().toString());
			obj.put("taskNameArray", taskNameArray);
			obj.put("peopleNumber", needPerson.getText().toString());
			obj.put("taskMoney", money.getText().toString());
			obj.put("startTime", startTimeSave);
			obj.put("endTime", endTimeSave);
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			// One local timestamp string fills both addTime and updateTime.
			String str = dateformat.format(date );
			obj.put("addTime",str);      //获得系统时间
			obj.put("updateTime",str);   
			obj.put("state","0");         
			obj.put("boolReservation","false");
			// The single object is wrapped in brackets, so the service receives a one-element JSON
			// array.
			soapParam.addProperty("json", "["+obj.toString()+"]");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				// The reply's first property is expected to be a JSON array string whose first
				// element carries a boolean "Result".
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("tme", jsonStr);
				try {
					JSONArray json = new JSONArray(jsonStr);
					boolean result = ((JSONObject)json.get(0)).getBoolean("Result");
					// A false Result shows a toast and keeps the form open; a reply that does not
					// parse shows the failure toast instead.
					if(!result){
						T.showShort(context, "无更多记录");
						return;
					}
				} catch (JSONException e) {
					T.showShort(context, "发布失败");
					return;
				}
				T.showShort(context, "发布成功");
				int currentMoney = Integer.parseInt(MyApplication.getInstance().getLoginUserInfo().getTimeGold());
				// Deducts locally so that later balance checks see the new value: a stored "30"
				// minus an input of "10" stores "20".
				MyApplication.getInstance().getLoginUserInfo().setTimeGold((currentMoney - Integer.parseInt(money.getText().toString().trim()))+"");
				// Reports RESULT_OK to the activity that started this one for a result.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay_center,R.anim.top_to_bottom);
			}

			@Override
			public void failed(Message msg) {}
		};

		soapMgr = new SoapMgr(this, null, null, "AddReleaseTaskList", soapParam, handler, true, true);
	}
}
