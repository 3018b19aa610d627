/*
 * Shows another user's free time slots for one day and lets the viewer pick the day. selectDate
 * starts as today in yyyy-MM-dd. Both onCreate and the date picker call getUsersTimeListByUserid2,
 * which sends the "userId" extra and the date to the web service. Its handler replaces the
 * contents of list, the same ArrayList the adapter was built with, and then notifies the adapter.
 * The "taskTag" extra goes to the adapter unchanged.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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
import com.beldatia.adapter.HomeMyFreeTimeAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.GetUsersTimeListByUserid2;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Ta的空闲时间：某一天的时间段，可预约（extra userId、taskTag）
 */
public class HomeMyFreeTimeActivity extends Activity implements View.OnClickListener {

	private Context context = this;
	private TextView dateTv;
	private ListView listView;
	private HomeMyFreeTimeAdapter adapter;
	private ArrayList<GetUsersTimeListByUserid2> list = new ArrayList<GetUsersTimeListByUserid2>();
	private SoapMgr soapMgr;
	private MyHandler handler;
	// 选中的日期 yyyy-MM-dd
	private String selectDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_free_time);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		// This must be set before initView, which shows it in dateTv and passes nothing else that
		// depends on it.
		selectDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		initView();
		setListener();
		// The first load runs after initView, because the success handler fills list and calls
		// adapter.notifyDataSetChanged.
		getUsersTimeListByUserid2();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_title)).setText("Ta的时间");
		dateTv = (TextView) findViewById(R.id.select_date_tv);
		dateTv.setText(selectDate);
		listView = (ListView) findViewById(R.id.free_time_lv);
		adapter = new HomeMyFreeTimeAdapter(context, list, getIntent().getStringExtra("taskTag"));
		listView.setAdapter(adapter);
	}

	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		dateTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		case R.id.select_date_tv:
			selectDate();
			break;
		default:
			break;
		}
	}

	private void selectDate() {
		Calendar c = Calendar.getInstance();
		// The picker always opens on the current date, whichever day is selected.
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar select = Calendar.getInstance();
				// monthOfYear is zero-based, like Calendar.MONTH, so it passes straight through.
				// For example, picking March gives 2, which formats as month 03.
				select.set(year, monthOfYear, dayOfMonth);
				selectDate = new SimpleDateFormat("yyyy-MM-dd").format(select.getTime());
				dateTv.setText(selectDate);
				getUsersTimeListByUserid2();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 取Ta某一天的空闲时间
	 */
	private void getUsersTimeListByUserid2() {
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"GetUsersTimeListByUserid2");
		soapParam.addProperty("userid", getIntent().getStringExtra("userId"));
		soapParam.addProperty("daytime", selectDate);
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("GetUsersTimeListByUserid2", json);
				// The list is cleared before the result check, so a Result false reply shows an
				// empty list instead of the previous day's slots.
				list.clear();
				try {
					JSONArray jsonArray = new JSONArray(json);
					// The reply is a JSON array whose first object may carry Result false for
					// "nothing found". A JSONException is ignored and parsing goes on with Gson.
					// This happens when that key is missing or the array is empty, since get(0)
					// throws on an empty array, in which case Gson yields no rows.
					if (!((JSONObject) jsonArray.get(0)).getBoolean("Result")) {
						adapter.notifyDataSetChanged();
						return;
					}
				} catch (JSONException e) {
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetUsersTimeListByUserid2>>() {}.getType();
				// Gson fills one GetUsersTimeListByUserid2 per array element, matching JSON keys
				// to field names.
				ArrayList<GetUsersTimeListByUserid2> temp = gson.fromJson(json, listType);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		// success reads the result through the soapMgr field, so it relies on this field holding
		// the SoapMgr built for this request; a later call replaces both the field and handler.
		soapMgr = new SoapMgr(context, null, null, "GetUsersTimeListByUserid2", soapParam, handler,
				false, true);
	}
}
