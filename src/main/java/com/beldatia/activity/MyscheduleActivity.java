/*
 * Shows the signed-in user's schedule for one day and lets them change the day, add an entry, or
 * take back an edit. selectDate starts as today. onCreate, the date picker and a successful
 * new-entry result all reload through getUsersScheduleList. An edit result (request code 10) is
 * instead written into the matching item of list without a server call. list is the same ArrayList
 * held by ScheduleAdapter, so each change is followed by notifyDataSetChanged.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.adapter.ScheduleAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.GetUsersScheduleList;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 我的日程：某一天的日程
 */
public class MyscheduleActivity extends Activity implements View.OnClickListener {

	/** 新建日程的请求码（修改日程是 10，见 ScheduleAdapter） */
	private static final int REQUEST_NEW = 20;

	private Context context = this;
	private TextView dateTv;
	private ListView listView;
	private ScheduleAdapter adapter;
	private ArrayList<GetUsersScheduleList> list = new ArrayList<GetUsersScheduleList>();
	private SoapMgr soapMgr;
	private MyHandler handler;
	// 选中的日期 yyyy-MM-dd
	private String selectDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myschedule);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		selectDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		initView();
		setListener();
		getUsersScheduleList();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_title)).setText("我的日程");
		dateTv = (TextView) findViewById(R.id.select_date_tv);
		dateTv.setText(selectDate);
		listView = (ListView) findViewById(R.id.myschedule_lv);
		adapter = new ScheduleAdapter(context, list);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.common_title_right_btn).setOnClickListener(this);
		dateTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		case R.id.common_title_right_btn:
			Intent intent = new Intent(context, NewScheduleActivity.class);
			// The new-entry screen receives the day being viewed in the "selectDate" extra.
			intent.putExtra("selectDate", selectDate);
			startActivityForResult(intent, REQUEST_NEW);
			break;
		case R.id.select_date_tv:
			selectDate();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for both request codes.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_NEW) {
			// A new entry is reloaded from the server rather than added locally, so the list shows
			// exactly what the server returns for the selected day.
			getUsersScheduleList();
		} else if (requestCode == 10) {
			// 修改后的日程
			GetUsersScheduleList schedule = list.get(data.getIntExtra("position", 0));
			schedule.setStartTime(data.getStringExtra("startTimeTv"));
			schedule.setEndTime(data.getStringExtra("endTimeTv"));
			schedule.setSchedule(data.getStringExtra("mySchedule"));
			adapter.notifyDataSetChanged();
		}
	}

	private void selectDate() {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar select = Calendar.getInstance();
				// monthOfYear is zero-based, like Calendar.MONTH, so it passes straight through.
				// For example, picking March gives 2, which formats as month 03.
				select.set(year, monthOfYear, dayOfMonth);
				selectDate = new SimpleDateFormat("yyyy-MM-dd").format(select.getTime());
				dateTv.setText(selectDate);
				getUsersScheduleList();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 取我某一天的日程
	 */
	private void getUsersScheduleList() {
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"GetUsersScheduleList");
		// The user id is read from the signed-in user info each time the request is built.
		soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		soapParam.addProperty("daytime", selectDate);
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("GetUsersScheduleList", json);
				// The list is cleared before the result check, so a Result false reply shows an
				// empty day rather than the previous day's entries. A JSONException there is
				// ignored, and Gson parses the reply.
				list.clear();
				try {
					JSONArray jsonArray = new JSONArray(json);
					if (!((JSONObject) jsonArray.get(0)).getBoolean("Result")) {
						adapter.notifyDataSetChanged();
						return;
					}
				} catch (JSONException e) {
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetUsersScheduleList>>() {}.getType();
				ArrayList<GetUsersScheduleList> temp = gson.fromJson(json, listType);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		// success reads soapMgr, so this field must hold the SoapMgr created for this request when
		// the reply arrives.
		soapMgr = new SoapMgr(context, null, null, "GetUsersScheduleList", soapParam, handler,
				false, true);
	}
}
