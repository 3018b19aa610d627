/*
 * Loads released tasks page by page from the GetReleaseTaskList SOAP service into a list shared
 * with TimesAdapter, requesting num items per page. Page 1 is requested when the view is created.
 * Pulling down resets to page 1, and a successful reply then replaces the list; pulling up
 * requests the next page, and its reply is appended. A failed request moves the page counter back.
 * A result for request code 5 with isReceive set marks one item as grabbed. The search buttons
 * open other screens.
 */
package com.beldatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beldatia.R;
import com.beldatia.activity.ProvinceActivity;
import com.beldatia.activity.SearchAdvanceActivity;
import com.beldatia.adapter.TimesAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.vo.GetReleaseTaskListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/** 所有时间的Fragment
 * 
 */
public class FragmentTimes extends Fragment implements View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private TimesAdapter adapter;
	/**
	 * Shared with the adapter by reference; after any change to it, call
	 * adapter.notifyDataSetChanged.
	 */
	private ArrayList<GetReleaseTaskListResponse> list = new ArrayList<GetReleaseTaskListResponse>();
	/**
	 * A page number starting at 1. It is set before each request and read in success to choose
	 * between clearing and appending, so it must match the page just requested.
	 */
	private int currentPage = 1;
	/**
	 * Sent as the Top parameter; the pull-up label also promises 10 rows.
	 */
	private int num = 10;
	private long lastUpt;

	private  MyHandler handler;
	private SoapMgr soapMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created in onCreate so it already exists when onActivityCreated attaches
		// it.
		adapter = new TimesAdapter(this, list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_time, null);
		view.findViewById(R.id.advance_search_btn).setOnClickListener(this);
		view.findViewById(R.id.advance_search_somebody_btn).setOnClickListener(
				this);

		view.findViewById(R.id.all_lv).setVisibility(View.INVISIBLE);

		// 调用接口
		getReleaseTaskList(
				MyApplication.getInstance().getLoginUserInfo().getUserid(),
				num + "", currentPage + "");

		return view;
	}
	
	@Override
	public void onActivityCreated( @Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity rather than the fragment's own view, so the activity's
		// layout must contain this id once the fragment view is attached.
		mPullToRefreshListView = (PullToRefreshListView) (getActivity().findViewById(R.id.pull_refresh_listview_time));
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载下10条数据");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ILoadingLayout startLabels = mPullToRefreshListView
								.getLoadingLayoutProxy(true, false);
						lastUpt = System.currentTimeMillis();
						String labels = "上一次刷新时间："
								+ DateUtils.formatDateTime(getActivity()
										.getApplicationContext(), lastUpt,
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						startLabels.setLastUpdatedLabel(labels);
						// Resetting to 1 makes the success handler clear the list before adding
						// the reply.
						currentPage = 1;
						getReleaseTaskList(MyApplication.getInstance()
								.getLoginUserInfo().getUserid(),
								num + "", currentPage + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request. failed() undoes this, so a failed
						// request for page 3 moves the counter back to 2.
						currentPage += 1;
						getReleaseTaskList(MyApplication.getInstance()
								.getLoginUserInfo().getUserid(),
								num + "", currentPage + "");
					}
				});
	}

	// 获取任务列表

	/**
	 * @param userid 用户ID
	 * @param top 读取条数
	 * @param page 页数
	 */
	private void getReleaseTaskList(String userid, String top, String page) {
		SoapObject soapParam = new SoapObject("http://app.webservice.example/", "GetReleaseTaskList");
		soapParam.addProperty("userid", userid);
		// A fixed filter sent with every request.
		soapParam.addProperty("strWhere", "boolReservation=0");
		soapParam.addProperty("Top", top);
		soapParam.addProperty("Page", page);
		handler=new MyHandler() {

			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("TAG", jsonStr);
				JSONArray jsonArr = null;
				try {
					jsonArr = new JSONArray(jsonStr);
					JSONObject resultObj = (JSONObject) jsonArr.get(0);
					// The first array element carries a boolean Result. If it is false, a message
					// is shown and the method returns without changing the list, and the page
					// counter keeps its advanced value.
					boolean resultBool = resultObj.getBoolean("Result");
					if (resultBool == false) {
						T.showShort(getActivity(), "无更多记录");
						return;
					}
				} catch (JSONException e) {
					// If the reply text is not a JSON array, the method returns. If the array
					// parses but its first element lacks Result, execution falls through and the
					// whole string is read as the task list. The finally block ends the refresh
					// indicator on every path.
					if (jsonArr == null) {
						return;
					}
				} finally {
					mPullToRefreshListView.onRefreshComplete();
				}

				// Page 1 replaces the list; later pages append to it.
				if (currentPage == 1) {
					list.clear();
				}

				Gson gson = new Gson();
				Type collectionType = new TypeToken<ArrayList<GetReleaseTaskListResponse>>() {
				}.getType();
				// Gson deserializes the entire reply array, including its first element, into task
				// objects.
				ArrayList<GetReleaseTaskListResponse> tempList = gson
						.fromJson(jsonStr, collectionType);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void failed(Message msg) {
				// 加载不成功
				if (currentPage > 1) {
					// The guard keeps the counter at 1 or above.
					currentPage--;
				}
				mPullToRefreshListView.onRefreshComplete();
			}
		};

		soapMgr=new SoapMgr(getActivity(),null,null, "GetReleaseTaskList", soapParam,
				handler,true,true);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.all_lv:// 所有的列表中进行省市级筛选
			intent.setClass(getActivity(), ProvinceActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.advance_search_btn:// 所有的列表中进行高级筛选
			intent.setClass(getActivity(), SearchAdvanceActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.advance_search_somebody_btn:// 查找某人的高级搜索
			intent.setClass(getActivity(), SearchAdvanceActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("requestCode", requestCode+"");
		if (data == null) {
			return;
		}
		Log.e("data", data.getBooleanExtra("isReceive", false)+"");
		// Only request code 5 with isReceive true is handled. The returned position is lowered by
		// one before indexing the list, and the adapter then redraws that row as grabbed.
		if (requestCode==5&&data.getBooleanExtra("isReceive",false)) {
			int position=data.getIntExtra("position",-1);
			list.get(position-1).setSfqd("1");
			adapter.notifyDataSetChanged();
		}
	}
}
