/*
 * Shows the list of praises for the user whose id arrives in the "userId" extra. onCreate starts
 * the GetPraiseList SOAP request in initData, then builds the list view and adapter, title and
 * back listener. The reply handler refills the shared list in place and notifies the adapter, so
 * the adapter created in initView must exist before a reply is delivered.
 */
package com.beldatia.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.adapter.PraiseListAdapter;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.vo.PraiseListMy;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpvoteActivity extends FragmentActivity implements View.OnClickListener{
	
	private Resources r;
	private ListView listv;
	private Context context=this;
	private PraiseListAdapter adapter;
	/**
	 * The adapter holds this same list instance, so entries are cleared and added in place rather
	 * than the field being reassigned.
	 */
	private ArrayList<PraiseListMy>list=new ArrayList<PraiseListMy>();
	private MyHandler handler;
	private SoapMgr soapMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upvote);
		initData();
		initView();
		fillData();
		setListener();
	}

	private void initData() {
		r = getResources();
		// The request is sent before initView creates the adapter that the reply handler notifies.
		getPraiseList();
	}


	private void initView() {
		listv = (ListView) findViewById(R.id.upvote_lv);
		adapter=new PraiseListAdapter(UpvoteActivity.this,list);
		listv.setAdapter(adapter);
	}


	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
	}

	private void fillData() {
		((TextView) findViewById(R.id.common_title)).setText(r
				.getString(R.string.upvote));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			this.finish();
			break;
		}
	}
	
	/****点赞列表*****/
	private void getPraiseList(){
		SoapObject soapParam = new SoapObject("http://yue.app.webservice.example/",
				"GetPraiseList");
		soapParam.addProperty("userid", getIntent().getStringExtra("userId"));
		this.handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr
						.getServiceBackSoapObject().getProperty("GetPraiseListResult")
						.toString();
				JSONArray ja = null;
				try {
					list.clear();
					ja = new JSONArray(jsonStr);
					// An array whose first object has Result false is treated as an error reply:
					// the list is left cleared and parsing stops.
					if(!((JSONObject) ja.get(0)).getBoolean("Result")){
						return;
					}
				} catch (JSONException e1) {
					// A JSONException with ja set means the array parsed but its first element
					// lacks a Result flag, which is treated as a data reply and parsed below. Only
					// a non-array reply returns here.
					if (ja == null) { // not a JSON array
						return;
					}
				}
				list.clear();
				// 使用Json解析返回的JSONArray字符串
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<PraiseListMy>>() {
				}.getType();
				// The whole reply, including a first element carrying Result true, is mapped onto
				// PraiseListMy items.
				ArrayList<PraiseListMy> temp = gson.fromJson(jsonStr, listType);
				list.addAll(temp);
				adapter.notifyDataSetChanged();				
			}

			@Override
			public void failed(Message msg) {
				
			}
		};
		soapMgr = new SoapMgr(UpvoteActivity.this, null, null,
				"GetPraiseList", soapParam, this.handler, true,
				true);
	}

}
