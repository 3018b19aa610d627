/*
 * Lists the tasks published by the user given in the "userId" extra. onCreate binds
 * HomePublishAdapter to list and calls getMyReleaseTaskList once. That handler parses the returned
 * JSON array with Gson, replaces the contents of list and notifies the adapter. Nothing on this
 * screen reloads the data after that.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.adapter.HomePublishAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.GetMyReleaseTaskList;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Ta的发布（extra userId）
 */
public class HomePublishActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private HomePublishAdapter adapter;
	private ArrayList<GetMyReleaseTaskList> list = new ArrayList<GetMyReleaseTaskList>();
	private SoapMgr soapMgr;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_publish);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		((TextView) findViewById(R.id.common_title)).setText("Ta的发布");
		listView = (ListView) findViewById(R.id.home_publish_lv);
		adapter = new HomePublishAdapter(this, list);
		listView.setAdapter(adapter);
		findViewById(R.id.common_back_btn).setOnClickListener(this);

		getMyReleaseTaskList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 取该用户发布的任务
	 */
	private void getMyReleaseTaskList() {
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"GetMyReleaseTaskList");
		soapParam.addProperty("userid", getIntent().getStringExtra("userId"));
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("GetMyReleaseTaskList", json);
				try {
					JSONArray jsonArray = new JSONArray(json);
					// A Result false reply returns before the list is touched, so whatever rows
					// are shown stay; on the first load that is an empty list.
					if (!((JSONObject) jsonArray.get(0)).getBoolean("Result")) {
						return;
					}
				} catch (JSONException e) {
				}
				// Contents are replaced in place rather than by assigning a new list, because the
				// adapter keeps a reference to this instance.
				list.clear();
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetMyReleaseTaskList>>() {}.getType();
				ArrayList<GetMyReleaseTaskList> temp = gson.fromJson(json, listType);
				list.addAll(temp);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		// success reads soapMgr, so this field must hold the SoapMgr created for this request when
		// the reply arrives.
		soapMgr = new SoapMgr(this, null, null, "GetMyReleaseTaskList", soapParam, handler, true,
				true);
	}
}
