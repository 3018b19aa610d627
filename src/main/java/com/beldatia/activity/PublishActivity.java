/*
 * Lists the logged-in user's launched dating records in a pull-to-refresh expandable list, loaded
 * ten at a time through the "GetDatingRecordLaunch" SOAP call. onCreate runs initData, which
 * builds the first request, before initView creates the list view and adapter, so the response
 * callbacks depend on initView having run by the time they fire. The refresh listener and the
 * response handler share currentPage and the list that backs PublishAdapter. Pulling down reloads
 * page 1, pulling up asks for the next page, and a failed call rolls the page number back.
 */
package com.beldatia.activity;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.beldatia.R;
import com.beldatia.adapter.PublishAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.GetDatingRecordLaunch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PublishActivity extends ExpandableListActivity implements View.OnClickListener {

	private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
	private Context context = this;
	private Resources resources;
	/**
	 * This same instance is handed to PublishAdapter, so it is changed in place and shown through
	 * notifyDataSetChanged; assigning a new list here would leave the adapter on the old one.
	 */
	private List<GetDatingRecordLaunch> list = new ArrayList<GetDatingRecordLaunch>();
	private PublishAdapter adapter;
	/**
	 * One-based page number sent as "Page". Pull-down resets it to 1, pull-up raises it before the
	 * request, and failed() lowers it again.
	 */
	private int currentPage = 1;
	private long lastUpt;
	/**
	 * Replaced on every request. The success callback reads the reply from whatever SoapMgr this
	 * field holds when it runs.
	 */
	private SoapMgr soapMgr;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		initData();
		initView();
		fillData();
		setListener();

	}

	private void initData() {
		resources = getResources();
		GetDatingRecordLaunch();
	}

	// 获取当前发布的任务详情
	private void GetDatingRecordLaunch() {
		SoapObject soapParam = new SoapObject("http://app.webservice.example/", "GetDatingRecordLaunch");
		soapParam.addProperty("Top", 10);
		soapParam.addProperty("Page", currentPage);
		soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		// Each request gets a new handler, which is then passed to the SoapMgr built at the end of
		// this method.
		handler = new MyHandler() {
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject().getProperty("GetDatingRecordLaunchResult").toString();
				Log.e("TEST", json);

				boolean isResult = false;
				// When the first element has "Result" false, the callback returns early, and the
				// finally block still ends the refresh animation. If parsing throws, for example
				// because that field is missing, the reply is treated as a list of records.
				try {
					JSONArray jsonarray = new JSONArray(json);
					JSONObject obj = (JSONObject) jsonarray.get(0);
					isResult = obj.getBoolean("Result");
					if (!isResult) {
						return;
					}
				} catch (JSONException e) {
					// 解析失败时仍按列表数据处理
				} finally {
					// 刷新完成
					mPullToRefreshExpandableListView.onRefreshComplete();
				}

				// Page 1 replaces the whole list and later pages append to it. For example,
				// pulling up after one full page adds up to ten more records after the first ten.
				if (currentPage == 1) {
					list.clear();
				}
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<GetDatingRecordLaunch>>() {
				}.getType();
				List<GetDatingRecordLaunch> list_ = gson.fromJson(json, type);
				list.addAll(list_);

				// Every group is expanded after each load. Together with the group click listener,
				// which returns true, the groups stay open.
				for (int i = 0; i < list.size(); i++) {
					mPullToRefreshExpandableListView.getRefreshableView().expandGroup(i);
				}

				adapter.notifyDataSetChanged();
				mPullToRefreshExpandableListView.onRefreshComplete();

			}

			public void failed(Message msg) {
				mPullToRefreshExpandableListView.onRefreshComplete();
				// Rolling back keeps the next pull-up on the same page. Page 1 is never lowered,
				// so the number stays at 1 or above.
				if (currentPage > 1) {
					currentPage--;
				}
			}
		};

		soapMgr = new SoapMgr(context, null, null, "GetDatingRecordLaunch", soapParam, handler, true, true);
	}

	private void initView() {

		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.myperformance_lv);
		// listview去掉默认的箭头
		mPullToRefreshExpandableListView.getRefreshableView().setGroupIndicator(null);
		adapter = new PublishAdapter(context, list);
		setListAdapter(adapter);
	
		// The proxy for (false, true) covers only the bottom, pull-up layout, and the one for
		// (true, false) covers only the top, pull-down layout.
		mPullToRefreshExpandableListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载下10条数据");
		mPullToRefreshExpandableListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		/**
		 * 设置刷新的listener
		 */
		mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				ILoadingLayout startLabels = mPullToRefreshExpandableListView.getLoadingLayoutProxy(true, false);
				// 记录刷新的时间
				lastUpt = System.currentTimeMillis();
				String label = "上一次刷新时间：" + DateUtils.formatDateTime(context, lastUpt, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				startLabels.setLastUpdatedLabel(label);
				// The page is reset before the request so that success() clears the list instead
				// of appending to it.
				currentPage = 1;
				GetDatingRecordLaunch();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				currentPage++;
				GetDatingRecordLaunch();				
			}
		});
	}

	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		mPullToRefreshExpandableListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so a tap never collapses a group.
				return true;
			}
		});
	}

	private void fillData() {
		((TextView) findViewById(R.id.common_title)).setText(resources.getString(R.string.my_publish));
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == RESULT_OK) {
			// A missing extra defaults to 0, so the first group or first child is updated. The
			// positions must be valid indexes into list and its getReceiveTaskUsers().
			int groupPosition = data.getIntExtra("groupPosition", 0);
			int childPosition = data.getIntExtra("childPosition", 0);
			list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setSfpj("1");
			adapter.notifyDataSetChanged();
		}
	}
}
