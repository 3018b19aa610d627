/*
 * Shows a paged list of released tasks fetched from a SOAP service, with a horizontal strip of
 * category tags above it that filters the list. onCreate builds the tag list by matching seven
 * fixed labels against the user's saved tags. onActivityCreated loads page one, starts location
 * updates that write the city into tvSelect, and wires pull-down (reload page one) and pull-up
 * (next page) to getReleaseTaskList. Tapping a tag resets to page one and calls GetReleaseTaskList
 * with that tag's task id. Both request methods overwrite the shared handler and soapMgr fields,
 * and their success callbacks clear list on page one and append otherwise.
 */
package com.beldatia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.domain.TagTaskDomain;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beldatia.R;
import com.beldatia.activity.SearchAdvanceActivity;
import com.beldatia.adapter.TimeListAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.GetReleaseTaskListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FragmentTime extends Fragment implements View.OnClickListener {
	public TimeListAdapter adapter;
	private TextView search_btn, findMan, tvSelect;
	private PullToRefreshListView mPullToRefreshListView;
	private SoapMgr soapMgr;
	private MyHandler handler;
	private MyApplication application;
	private long lastUpt;
	private GridViewAdapter gridAdapter;
	private GridView grid;
	private SharedPreferences sp1;
	/**
	 * Selection state shared with GridViewAdapter: -1 means no tag chosen yet, -2 is set by
	 * refresh and makes every tag draw its select photo, and 0 or more is the index of the last
	 * tapped tag.
	 */
	public int selectedPosition = -1;
	/**
	 * 1-based page number sent as "Page"; pull-up increments it and every reload path sets it back
	 * to 1.
	 */
	private int currentPage = 1;
	/**
	 * Page size sent as "Top"; the shown code only ever sets it to 10.
	 */
	private int num = 10;
	public boolean isExist = false;
	public String position = "";
	// 声明LocationClient类
	private LocationClient mLocClient;
	public ArrayList<GetReleaseTaskListResponse> list = new ArrayList<GetReleaseTaskListResponse>();
	/**
	 * select, unSelect and text are parallel arrays read with the same index i in onCreate, so
	 * they must keep equal length and matching order.
	 */
	private int[] select = { R.drawable.ico_jzx_g_n, R.drawable.ico_gy_g_n,
			R.drawable.ico_lxx_g_n, R.drawable.ico_ydx_g_n,
			R.drawable.ico_jy_g_n, R.drawable.ico_xxx_g_n,
			R.drawable.ico_ylx_g_n };
	private int[] unSelect = { R.drawable.btn_jz_g_n, R.drawable.btn_gy_g_d,
			R.drawable.btn_lx_g_d, R.drawable.btn_yd_g_d,
			R.drawable.btn_jy_g_d, R.drawable.btn_xx_g_d, R.drawable.btn_yl_g_d };
	private String[] text = { "兼职", "公益", "旅行", "运动", "交友", "学习", "娱乐" };
	/**
	 * Holds only the user tags whose text equals one of the fixed labels, in label order; it sets
	 * the grid's column count and backs GridViewAdapter.
	 */
	private ArrayList<TagTaskDomain> tagtasklist = new ArrayList<TagTaskDomain>();
	private LinearLayout ln;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SizeUtil.AutoSetSize(this.getResources(), this.getActivity()
				.getWindow().getDecorView());
		// The adapter is built over the list field itself, so later clear and addAll calls on list
		// appear after notifyDataSetChanged.
		this.adapter = new TimeListAdapter(this, this.list);
		// Output order follows the text array, not the user's tag order, and user tags with other
		// texts are dropped. Example: saved tags ["学习", "兼职"] give entries for "兼职" (select[0],
		// unSelect[0]) then "学习" (select[5], unSelect[5]). A label saved twice yields two entries.
		for (int i = 0; i < this.text.length; i++) {
			for (int j = 0; j < PreferenceUtil.USER_TAG_TASK.size(); j++) {
				if (this.text[i].equals(PreferenceUtil.USER_TAG_TASK.get(j)
						.getText())) {
					TagTaskDomain tagDomain = new TagTaskDomain();
					tagDomain
							.setTaskid(PreferenceUtil.USER_TAG_TASK.get(j)
									.getTaskid());
					tagDomain
							.setText(PreferenceUtil.USER_TAG_TASK.get(j)
									.getText());
					tagDomain.setSelectPhoto(this.select[i]);
					tagDomain.setUnselectPhoto(this.unSelect[i]);
					this.tagtasklist.add(tagDomain);
				}
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_time, null);
		this.initView(view);
		return view;
	}

	private void initView(View view) {
		this.search_btn = (TextView) view.findViewById(R.id.advance_search_btn);
		// The advanced search button is hidden, so while it stays GONE the findMan button is the
		// only one here that can be tapped.
		this.search_btn.setVisibility(View.GONE);
		this.search_btn.setOnClickListener(this);
		this.findMan = (TextView) view
				.findViewById(R.id.advance_search_somebody_btn);
		this.findMan.setOnClickListener(this);

		this.tvSelect = (TextView) view.findViewById(R.id.select_city_tv);

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("tab2", "tab2");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mLocClient is created in onActivityCreated through baiduLocation; stopping it here ends
		// the one-second location requests started there.
		this.mLocClient.stop();
	}

	/**
	 * Goes back to the unfiltered first page: -2 makes getReleaseTaskList send an empty taskid and
	 * makes the grid redraw every tag with its select photo. gridAdapter exists only after
	 * onActivityCreated has run setGridView, so refresh must not be called before then.
	 */
	public void refresh() {
		this.selectedPosition = -2;
		this.list.clear();
		this.num = 10;
		this.currentPage = 1;
		this.getReleaseTaskList(MyApplication.getInstance().getLoginUserInfo()
				.getUserid(), String.valueOf(this.num),
				String.valueOf(this.currentPage), this.selectedPosition);
		Log.e("search",
				"currentPage:" + this.currentPage + "num:" + this.num);
		this.gridAdapter.notifyDataSetChanged();
	}

	private void setGridView() {
		// Each column is a quarter of the screen width, and the grid is made as wide as all
		// columns together, so four tags fit across one screen width. Example: 1080 px and 7 tags
		// give itemWidth 270 and gridviewWidth 1890; integer division rounds down, so 1081 px also
		// gives 270.
		int size = this.tagtasklist.size();

		DisplayMetrics dm = new DisplayMetrics();

		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int displayWidth = dm.widthPixels;

		// 计算每个Item(含间隔)的实际宽度
		int gridviewWidth = size * (displayWidth / 4);
		int itemWidth = displayWidth / 4;

		// 设置GRIDVIEW TOTALWIDTH
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		this.grid.setLayoutParams(params);
		// 设置COLUMNWIDTH,填满屏幕
		this.grid.setColumnWidth(itemWidth);
		this.grid.setStretchMode(GridView.NO_STRETCH);
		// One column per tag puts all tags in a single row.
		this.grid.setNumColumns(size);
		this.gridAdapter = new GridViewAdapter(this.getActivity(),
				this.tagtasklist);
		this.grid.setAdapter(this.gridAdapter);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.getReleaseTaskList(MyApplication.getInstance().getLoginUserInfo()
				.getUserid(), String.valueOf(this.num),
				String.valueOf(this.currentPage), this.selectedPosition);

		this.application = (MyApplication) this.getActivity().getApplication();
		// 初始化LocationClient类
		this.baiduLocation();
		// The list view is looked up in the activity's view hierarchy, not in the view inflated by
		// onCreateView.
		this.mPullToRefreshListView = (PullToRefreshListView) this.getActivity()
				.findViewById(R.id.pull_refresh_listview_time);
		View v = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.top_timebar, null);
		this.grid = (GridView) v.findViewById(R.id.grid);
		this.setGridView();
		// The tag strip is added as a list header before setAdapter, which older ListView versions
		// require.
		this.mPullToRefreshListView.getRefreshableView().addHeaderView(v);
		this.mPullToRefreshListView.setAdapter(this.adapter);
		// The proxy with (false, true) is the pull-up end layout; the one with (true, false) is
		// the pull-down start layout.
		this.mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载下10条数据");
		this.mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		this.mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down stamps the current time into the last-updated label and resets
						// to page 1, so the success callback clears the list before adding;
						// selectedPosition is kept, so the current tag filter still applies.
						ILoadingLayout frontLayout = FragmentTime.this.mPullToRefreshListView
								.getLoadingLayoutProxy(true, false);
						FragmentTime.this.lastUpt = System.currentTimeMillis();
						String label = "上一次刷新时间："
								+ DateUtils
										.formatDateTime(
												FragmentTime.this.getActivity()
														.getApplicationContext(),
												FragmentTime.this.lastUpt,
												DateUtils.FORMAT_SHOW_TIME
														| DateUtils.FORMAT_SHOW_DATE
														| DateUtils.FORMAT_ABBREV_ALL);
						frontLayout.setLastUpdatedLabel(label);
						FragmentTime.this.currentPage = 1;
						FragmentTime.this
								.getReleaseTaskList(
										MyApplication.getInstance()
												.getLoginUserInfo().getUserid(),
										String.valueOf(FragmentTime.this.num),
										String.valueOf(FragmentTime.this.currentPage),
										FragmentTime.this.selectedPosition);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is incremented before the request; failed() in
						// getReleaseTaskList decrements it again when above 1, so a failed page
						// can be pulled for again.
						FragmentTime.this.currentPage++;
						FragmentTime.this
								.getReleaseTaskList(
										MyApplication.getInstance()
												.getLoginUserInfo().getUserid(),
										String.valueOf(FragmentTime.this.num),
										String.valueOf(FragmentTime.this.currentPage),
										FragmentTime.this.selectedPosition);
					}
				});
	}

	/**
	 * baidu location
	 */
	private void baiduLocation() {
		// Scan span 1000 ms makes the client report repeatedly, and each report overwrites
		// tvSelect with the city until onDestroyView stops it.
		this.mLocClient = new LocationClient(this.application);
		LocationClientOption option = new LocationClientOption();
		this.mLocClient
				.registerLocationListener(new BDLocationListener() {

					@Override
					public void onReceivePoi(BDLocation poiLocation) {
					}

					@Override
					public void onReceiveLocation(BDLocation location) {
						FragmentTime.this.tvSelect.setText(location.getCity());
					}
				});
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		this.mLocClient.setLocOption(option);
		this.mLocClient.start();
	}

	@Override
	public void onClick(View v) {

		// Both buttons open SearchAdvanceActivity and differ only in request code, 4 or 5. The
		// result goes through the activity, and onActivityResult below acts only on code 6.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.advance_search_somebody_btn:
			intent.setClass(this.getActivity(), SearchAdvanceActivity.class);
			this.getActivity().startActivityForResult(intent, 4);
			break;
		case R.id.advance_search_btn:
			intent.setClass(this.getActivity(), SearchAdvanceActivity.class);
			this.getActivity().startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("requestCode", String.valueOf(requestCode));
		Log.e("data",
				String.valueOf(data.getBooleanExtra("isReceive", false)));
		// For code 6 with isReceive true, the row at the "position" extra is marked sfqd "1" and
		// redrawn; the caller must supply a valid row index, because the default -1 is not one.
		if (requestCode == 6) {
			boolean isReceive = data.getBooleanExtra("isReceive", false);
			if (isReceive) {
				int position = data.getIntExtra("position", -1);
				this.list.get(position).setSfqd("1");
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * get All list data.
	 * 
	 * @param userid
	 *            用户ID
	 * @param top
	 *            每页显示TOP条
	 * @param page
	 *            多少页
	 */

	private void getReleaseTaskList(String userid, String top, String page,
			int position) {
		// Request fields are userid, a fixed strWhere filter, Top (page size), Page and taskid.
		// For position -1 or -2 taskid is empty; otherwise it is position + 1, so position 2 sends
		// "3".
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"GetReleaseTaskList");
		soapParam.addProperty("userid", userid);
		soapParam.addProperty("strWhere", "boolReservation=0");
		soapParam.addProperty("Top", top);
		soapParam.addProperty("Page", page);
		Log.e("acrion", "userid:" + userid + "strWhere:" + "boolReservation=0"
				+ "Top:" + top + "Page:" + page);
		if (position == -2) {
			soapParam.addProperty("taskid", "");
		} else if (position == -1) {
			soapParam.addProperty("taskid", "");
		} else {
			soapParam.addProperty("taskid", String.valueOf(position + 1));
		}
		// handler and soapMgr are replaced on every call, and success reads the reply through the
		// soapMgr field, that is, through the most recently created manager.
		this.handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				SoapObject soapObj = FragmentTime.this.soapMgr
						.getServiceBackSoapObject();
				if (soapObj != null) {
					Object obj = soapObj.getProperty(0);
					if (obj != null) {
						String jsonStr = obj.toString();
						Log.e("jsonStr", jsonStr);

						boolean result = false;
						JSONArray array = null;
						try {
							// The first array element must be an object with a boolean Result;
							// false returns without touching the list. On a JSONException the code
							// goes on to Gson if the string parsed as an array, and returns only
							// if it did not. The finally block ends the refresh animation on every
							// path through the try, including both returns.
							array = new JSONArray(jsonStr);
							JSONObject jsonObj = (JSONObject) array.get(0);
							result = jsonObj.getBoolean("Result");
							if (!result) {
								return;
							}
						} catch (JSONException e) {
							if (array == null) {
								return;
							}
						} finally {
							FragmentTime.this.mPullToRefreshListView
									.onRefreshComplete();
						}

						// Page 1 replaces the rows, later pages append. Example: after a pull-up
						// to page 2 the next 10 rows are added after the first 10.
						if (FragmentTime.this.currentPage == 1) {
							FragmentTime.this.list.clear();
						}
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic element type so Gson
						// builds GetReleaseTaskListResponse items.
						Type type = new TypeToken<ArrayList<GetReleaseTaskListResponse>>() {
						}.getType();
						ArrayList<GetReleaseTaskListResponse> tempList = gson
								.fromJson(jsonStr, type);
						FragmentTime.this.list.addAll(tempList);
						FragmentTime.this.adapter.notifyDataSetChanged();

						FragmentTime.this.mPullToRefreshListView
								.onRefreshComplete();

					}
				}
			}

			@Override
			public void failed(Message msg) {
				// Rolls back the page counter only past page 1, so a failed pull-up does not skip
				// a page.
				if (FragmentTime.this.currentPage > 1) {
					FragmentTime.this.currentPage--;
				}
				FragmentTime.this.mPullToRefreshListView.onRefreshComplete();
			}
		};
		this.soapMgr = new SoapMgr(this.getActivity(), null, null,
				"GetReleaseTaskList", soapParam, this.handler, true, true);
	}

	/**
	 * by select
	 * 
	 * @param position
	 */
	public void GetReleaseTaskList(int position, int top, int page) {
		// Tag-filter variant: Top and Page are added as ints, and taskid is the given value
		// unchanged (a tag's taskid, with no + 1). When Result is false the list is emptied and
		// redrawn. failed() only ends the refresh and leaves currentPage as it is.
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"GetReleaseTaskList");
		soapParam.addProperty("userid", MyApplication.getInstance()
				.getLoginUserInfo().getUserid());
		soapParam.addProperty("strWhere", "boolReservation=0");
		soapParam.addProperty("Top", top);
		soapParam.addProperty("Page", page);

		soapParam.addProperty("taskid", String.valueOf(position));
		this.handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				SoapObject soapObj = FragmentTime.this.soapMgr
						.getServiceBackSoapObject();
				Object obj = soapObj.getProperty(0);
				String jsonStr = obj.toString();
				Log.e("Tag", jsonStr);
				boolean result = false;
				JSONArray array = null;
				try {
					array = new JSONArray(jsonStr);
					JSONObject jsonObj = (JSONObject) array.get(0);
					result = jsonObj.getBoolean("Result");
					if (!result) {
						FragmentTime.this.list.clear();
						FragmentTime.this.adapter.notifyDataSetChanged();
						FragmentTime.this.mPullToRefreshListView
								.onRefreshComplete();
						return;
					}
				} catch (JSONException e) {
					if (array == null) {
						return;
					}
				} finally {
					FragmentTime.this.mPullToRefreshListView
							.onRefreshComplete();
				}
				// Tag taps set currentPage to 1 before calling, so a new filter replaces the rows;
				// a later pull-up goes through getReleaseTaskList instead.
				if (FragmentTime.this.currentPage == 1) {
					FragmentTime.this.list.clear();
				}
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<GetReleaseTaskListResponse>>() {
				}.getType();
				ArrayList<GetReleaseTaskListResponse> tempList = gson.fromJson(
						jsonStr, type);
				FragmentTime.this.list.addAll(tempList);
				FragmentTime.this.adapter.notifyDataSetChanged();

				FragmentTime.this.mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void failed(Message msg) {
				FragmentTime.this.mPullToRefreshListView.onRefreshComplete();
			}
		};
		this.soapMgr = new SoapMgr(this.getActivity(), null, null,
				"GetReleaseTaskList", soapParam, this.handler, true, true);
	}

	/**
	 * mImage_bs holds one toggle flag per tag, sized when the adapter is built, and lastPosition
	 * is the previously tapped index (-1 before any tap). Counts and items are read straight from
	 * the fragment's tagtasklist.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context context;
		private int[] select;
		private int lastPosition = -1;
		private List<Boolean> mImage_bs = new ArrayList<Boolean>();

		public GridViewAdapter(Context context,
				ArrayList<TagTaskDomain> tagtasklist) {
			this.context = context;
			for (int i = 0; i < tagtasklist.size(); i++) {
				this.mImage_bs.add(false);
			}
		}

		@Override
		public int getCount() {
			return FragmentTime.this.tagtasklist.size();
		}

		@Override
		public Object getItem(int position) {
			return FragmentTime.this.tagtasklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(this.context).inflate(
					R.layout.list_hor_gridview, null);
			ImageView img = (ImageView) view.findViewById(R.id.ItemImage);
			TextView tv = (TextView) view.findViewById(R.id.select_tv);
			img.setBackgroundResource(FragmentTime.this.tagtasklist
					.get(position).getSelectPhoto());
			tv.setText(FragmentTime.this.tagtasklist.get(position).getText());
			int normal = 0;
			// After refresh (-2) every tag shows its select photo whatever its flag; otherwise a
			// tag whose flag is true shows its unselect photo and one whose flag is false shows
			// its select photo.
			if (FragmentTime.this.selectedPosition == -2) {
				normal = FragmentTime.this.tagtasklist.get(position)
						.getSelectPhoto();
			} else {
				if (this.mImage_bs.get(position)) {
					normal = FragmentTime.this.tagtasklist.get(position)
							.getUnselectPhoto();
				} else {
					normal = FragmentTime.this.tagtasklist.get(position)
							.getSelectPhoto();
				}
			}
			img.setBackgroundResource(normal);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// flag is read before the previous tap's flag is cleared. A different tag gets
					// the inverse of its old flag; the same tag gets its old value back. Example:
					// tap 2 sets flag[2] true; tapping 2 again clears it, then restores true;
					// tapping 4 clears flag[2] and sets flag[4] true. At most one flag ends up
					// true.
					boolean flag = GridViewAdapter.this.mImage_bs.get(position);
					if (GridViewAdapter.this.lastPosition != -1) {
						GridViewAdapter.this.mImage_bs
								.set(GridViewAdapter.this.lastPosition, false);
					}
					FragmentTime.this.isExist = true;
					FragmentTime.this.selectedPosition = position;
					if (GridViewAdapter.this.lastPosition != FragmentTime.this.selectedPosition) {
						GridViewAdapter.this.mImage_bs.set(
								FragmentTime.this.selectedPosition, !flag);
					} else {
						GridViewAdapter.this.mImage_bs.set(
								FragmentTime.this.selectedPosition, flag);
					}
					GridViewAdapter.this.lastPosition = position;
					GridViewAdapter.this.notifyDataSetChanged();
					// Page 1 makes the response replace the list; the tag's own taskid and num are
					// sent as the filter and page size.
					FragmentTime.this.currentPage = 1;
					FragmentTime.this.GetReleaseTaskList(
							FragmentTime.this.tagtasklist.get(position)
									.getTaskid(), FragmentTime.this.num,
							FragmentTime.this.currentPage);
				}
			});
			tv.setText(FragmentTime.this.tagtasklist.get(position).getText());
			return view;
		}
	}
}
