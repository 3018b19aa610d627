/*
 * Shows another user's profile. On creation it sends SOAP requests for the viewer's friend lists
 * and for the viewed user's details, then fills a ViewPager of head images with a dot indicator,
 * task-tag labels, grade and praise count from the first element of the detail reply. The viewed
 * user comes from the "userId" intent extra and the viewer from MyApplication's login info; when
 * they match, the add-friend and message buttons are hidden. Click handling sends praise and
 * friend requests, opens related screens, and shares a fixed page to QQ, Qzone or WeChat through
 * the Tencent SDKs, with WeChat replies arriving in onResp. Each success handler reads its reply
 * through a SoapMgr field, so that field must be assigned before the reply arrives.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.activity.dialog.SharePopupWindow;
import com.beldatia.adapter.UserImgViewPagerAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.common.ThreadManager;
import com.beldatia.util.Util;
import com.beldatia.view.HorizontalListView;
import com.beldatia.vo.FriendListByUserID;
import com.beldatia.vo.GetUserListPageDetail;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 浏览用户详情
 */
public class UserDtlActivity extends Activity implements View.OnClickListener,
		IWXAPIEventHandler {
	/**
	 * Static, so the one Tencent instance built from it is shared by every instance of this
	 * screen.
	 */
	public static String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Created by the first onCreate and kept across instances; onDestroy releases its resources
	 * but leaves the reference set.
	 */
	public static Tencent mTencent;
	private static String WXAppId = "YOUR_WX_APP_ID";

	/**
	 * Head image URLs of the viewed user. The same list object is handed to the adapter and sets
	 * the dot count, so it is filled in place rather than replaced.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Holds the parsed detail reply, of which only element 0 is read; an empty list means the
	 * profile has not loaded yet, which onClick and close check.
	 */
	private List<GetUserListPageDetail> userBasicList = new ArrayList<GetUserListPageDetail>();
	private ArrayList<FriendListByUserID> friendList = new ArrayList<FriendListByUserID>();
	private Context context = this;
	private MyHandler handler, handler3, handler4;
	private MyHandler myHandler;
	/**
	 * One SoapMgr per request type; each success handler reads its reply through the matching
	 * field.
	 */
	private SoapMgr soapMgr, soapMgr3, soapMgr4, soapMgr1, soapMgr2;
	private UserImgViewPagerAdapter userAdapter;
	private HorizontalListView userTimeLv;
	private GridView grid;
	private ViewPager userImg;
	private TextView updote;
	private TextView myGrade;
	private TextView commonTitle;
	private TextView rightBtn;
	private ImageView rightImg, sendMessage;
	private ImageView addFriend;
	private LinearLayout dot;
	private SharePopupWindow share;
	/** 分享类型 */
	private int shareType;
	/* QQ分享标志位 */
	private int mExtraFlag = 0x00;
	private IWXAPI api;
	private String school = "";
	private String age = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_user_detail);

		// The null check keeps a single Tencent instance across visits, since the field is static.
		if (mTencent == null) {
			// 第一个参数是AppId， 第二个参数是上下文对象
			mTencent = Tencent.createInstance(mAppid, this);
		}
		// Registers the app with WeChat so that sendReq and handleIntent can reach it.
		api = WXAPIFactory.createWXAPI(this, WXAppId);
		api.registerApp(WXAppId);
		addFriend = (ImageView) findViewById(R.id.add_friend_iv);
		addFriend.setOnClickListener(this);
		sendMessage = (ImageView) findViewById(R.id.send_message_iv);
		sendMessage.setOnClickListener(this);
		// Hides the friend and message actions when the viewer opens their own profile; the
		// "userId" extra is required here.
		if (getIntent().getStringExtra("userId").equals(
				MyApplication.getInstance().getLoginUserInfo().getUserid())) {
			addFriend.setVisibility(View.GONE);
			sendMessage.setVisibility(View.GONE);
		}
		// The three requests start before initView, but their success handlers write to views
		// assigned there, so they rely on replies arriving after onCreate has finished.
		getAllFriendListByUserID();
		getAllFriendListByUserID3();
		getUserBasic();
		initView();
		// Lets WeChat pass a response carried by the launching intent to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Fetches the viewer's friend list and hides the add-friend button when the viewed user is
	 * already in it; the reply is read from the response's first property.
	 */
	private void getAllFriendListByUserID() {
		SoapObject soapParam = new SoapObject(
				"http://app.webservice.timeshare.example/", "GetAllFriendListByUserID");
		soapParam.addProperty("userid",
				MyApplication.getInstance().getLoginUserInfo().getUserid());
		handler3 = new MyHandler() {
			@Override
			public void success(Message msg) {

				// soapMgr3 is read only when the reply arrives, so it refers to the manager
				// assigned at the end of this method.
				String json = soapMgr3.getServiceBackSoapObject()
						.getProperty(0).toString();
				
				Log.e("guanzhu", json.toString());
				// A leading element with Result false means there is no data. An element without a
				// boolean Result throws JSONException, which is swallowed, so parsing continues: a
				// list whose first entry is a friend record with no Result key goes straight to
				// Gson.
				try {
					JSONArray jsonArray = new JSONArray(json);
					JSONObject obj = (JSONObject) jsonArray.get(0);
					if (!obj.getBoolean("Result")) {
						return;
					}
				} catch (JSONException e) {
				}

				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<FriendListByUserID>>() {
				}.getType();
				ArrayList<FriendListByUserID> list1 = gson.fromJson(json,
						listType);
				// Stops at the first friend whose id equals the viewed user's id; with no match
				// the button stays visible.
				for (int i = 0; i < list1.size(); i++) {
					Log.e("isFriend", (list1.get(i)
							.getFriendUserid()
							.equals(getIntent().getStringExtra("userId"))) ? "true"
							: "false");
					if (list1
							.get(i)
							.getFriendUserid()
							.equals(getIntent().getStringExtra(
									"userId"))) {
						addFriend.setVisibility(View.GONE);
						break;
					}
				}

			}

			@Override
			public void failed(Message msg) {

			}
		};

		soapMgr3 = new SoapMgr(this, null, null, "GetAllFriendListByUserID",
				soapParam, handler3, false, true);
	}

	/**
	 * Runs the same check as getAllFriendListByUserID against the GetAllFriendListByUserID3
	 * operation, reading the reply by its named property instead of index 0; either reply can hide
	 * the button.
	 */
	private void getAllFriendListByUserID3() {
		SoapObject soapParam = new SoapObject(
				"http://app.webservice.timeshare.example/", "GetAllFriendListByUserID3");
		soapParam.addProperty("userid",
				MyApplication.getInstance().getLoginUserInfo().getUserid());
		handler4 = new MyHandler() {
			@Override
			public void success(Message msg) {

				String json = soapMgr4.getServiceBackSoapObject()
						.getProperty("GetAllFriendListByUserID3Result")
						.toString();
				try {
					JSONArray jsonArray = new JSONArray(json);
					JSONObject obj = (JSONObject) jsonArray.get(0);
					if (!obj.getBoolean("Result")) {
						return;
					}
				} catch (JSONException e) {
				}

				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<FriendListByUserID>>() {
				}.getType();
				ArrayList<FriendListByUserID> list1 = gson.fromJson(json,
						listType);
				for (int i = 0; i < list1.size(); i++) {
					Log.e("isFriend", (list1.get(i)
							.getFriendUserid()
							.equals(getIntent().getStringExtra("userId"))) ? "true"
							: "false");
					if (list1
							.get(i)
							.getFriendUserid()
							.equals(getIntent().getStringExtra(
									"userId"))) {
						addFriend.setVisibility(View.GONE);
						break;
					}
				}

			}

			@Override
			public void failed(Message msg) {

			}
		};

		soapMgr4 = new SoapMgr(this, null, null, "GetAllFriendListByUserID3",
				soapParam, handler4, false, true);
	}

	/**
	 * Requests the viewed user's details, sending both the viewed and the viewer id, and fills the
	 * page from element 0 of the reply.
	 */
	private void getUserBasic() {

		SoapObject soapParam = new SoapObject(
				"http://app.webservice.timeshare.example/", "GetUserListPageDetail2");
		soapParam.addProperty("userid", getIntent().getStringExtra("userId"));
		soapParam.addProperty("myuserid",
				MyApplication.getInstance().getLoginUserInfo().getUserid());
		myHandler = new MyHandler() {
			@Override
			public void success(Message msg) {

				String json = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				Log.e("jsonStr", json);
				try {
					JSONArray jsonArray = new JSONArray(json);
					JSONObject obj = (JSONObject) jsonArray.get(0);
					if (!obj.getBoolean("Result")) {
						return;
					}
				} catch (JSONException e) {
				}

				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetUserListPageDetail>>() {
				}.getType();
				ArrayList<GetUserListPageDetail> list1 = gson.fromJson(json,
						listType);
				// From here on, element 0 is assumed to be present.
				userBasicList.addAll(list1);

				// Copies each head image URL into list, which the adapter shares, before initDots
				// builds one dot per URL.
				for (int i = 0; i < userBasicList.get(0).getHeadImages().size(); i++) {
					list.add(userBasicList.get(0).getHeadImages().get(i)
							.getImageUrl());
					Log.e("list", list.get(i));
				}
				school = userBasicList.get(0).getSchool();
				age = userBasicList.get(0).getYear();
				initDots();
				if (!userBasicList.get(0).getTaskTag().equals("")) {
					Log.e("tasktag", userBasicList.get(0).getTaskTag());
				}
				// A non-empty tag string goes to setSelect; an empty one hides the whole tag row.
				if (userBasicList.get(0).getTaskTag().length() != 0)
					setSelect(userBasicList.get(0).getTaskTag());
				else {
					findViewById(R.id.type_select_ly).setVisibility(View.GONE);
				}
				myGrade.setText(userBasicList.get(0).getHairEvaluateDJ());
				updote.setText(userBasicList.get(0).getDzcs());
				// getSfdz is parsed as an int. Above zero shows the pressed drawable and disables
				// further clicks; otherwise the normal drawable shows and clicks stay enabled. A
				// non-numeric value throws NumberFormatException.
				if (Integer.parseInt(userBasicList.get(0).getSfdz()) > 0) {
					updote.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.btn_dianzx_h, 0, 0, 0);
					updote.setClickable(false);
				} else {
					updote.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.btn_dianz_x_n, 0, 0, 0);
					updote.setClickable(true);
				}
				commonTitle.setText(userBasicList.get(0).getNickName());
				// Refreshes the pager now that list and userBasicList, both shared with the
				// adapter, have been filled.
				userAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(this, null, null, "GetUserListPageDetail2",
				soapParam, myHandler, false, true);
	}

	/**
	 * Splits a comma-separated list of codes and shows one tag view for each code from 1 through
	 * 7; other numbers are ignored. For "1,4" the jz and yd views become visible. A non-numeric
	 * piece throws NumberFormatException from Integer.valueOf.
	 */
	private void setSelect(String json) {
		String[] taskList = json.split(",");
		Log.e("taskTag", json);
		for (int i = 0; i < taskList.length; i++) {
			int x = Integer.valueOf(taskList[i]);
			switch (x) {
			case 1:
				findViewById(R.id.jz_select_tv).setVisibility(View.VISIBLE);
				break;
			case 2:
				findViewById(R.id.gy_select_tv).setVisibility(View.VISIBLE);
				break;
			case 3:
				findViewById(R.id.lx_select_tv).setVisibility(View.VISIBLE);
				break;
			case 4:
				findViewById(R.id.yd_select_tv).setVisibility(View.VISIBLE);
				break;
			case 5:
				findViewById(R.id.jy_select_tv).setVisibility(View.VISIBLE);
				break;
			case 6:
				findViewById(R.id.xx_select_tv).setVisibility(View.VISIBLE);
				break;
			case 7:
				findViewById(R.id.yl_select_tv).setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	/**
	 * Binds the title bar, praise row, grade and pager. The adapter receives list and
	 * userBasicList by reference, so later additions show after notifyDataSetChanged.
	 */
	private void initView() {
		commonTitle = (TextView) findViewById(R.id.common_title);
		rightImg = (ImageView) findViewById(R.id.common_title_right_image);
		rightImg.setBackgroundResource(R.drawable.selector_share);
		rightImg.setOnClickListener(this);
		updote = (TextView) findViewById(R.id.updote_tv);
		updote.setOnClickListener(this);
		grid = (GridView) findViewById(R.id.grid);

		myGrade = (TextView) findViewById(R.id.my_grade_tv);
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.mytime_rl).setOnClickListener(this);
		findViewById(R.id.updote_rl).setOnClickListener(this);
		userImg = (ViewPager) findViewById(R.id.user_viewpager_vp);
		userAdapter = new UserImgViewPagerAdapter(this, list, userBasicList);
		dot = (LinearLayout) findViewById(R.id.dot_layout);
		// When list is empty this adds nothing; the detail reply calls initDots again after
		// filling it.
		initDots();
		userImg.setAdapter(userAdapter);
		userImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				updateDot();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Enables only the dot whose index matches the current page, so the dot drawable can style the
	 * enabled one. With three dots on page 1, dot 1 is enabled and dots 0 and 2 are disabled.
	 */
	private void updateDot() {
		int currentPage = userImg.getCurrentItem();
		for (int i = 0; i < dot.getChildCount(); i++) {
			dot.getChildAt(i).setEnabled(i == currentPage);
		}

	}

	/**
	 * Appends one 20 by 20 pixel dot per image URL, with a 15 pixel left margin on all but the
	 * first, and refreshes the enabled state after each addition.
	 */
	private void initDots() {
		for (int i = 0; i < list.size(); i++) {
			View view = new View(UserDtlActivity.this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(20, 20);
			if (i != 0) {
				p.leftMargin = 15;
			}
			view.setLayoutParams(p);
			view.setBackgroundResource(R.drawable.userviewpager_select_dot);
			dot.addView(view);
			updateDot();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			close();
			break;
		case R.id.forget_btn:
			T.showShort(this, "forget_btn");
			break;
		case R.id.common_back_btn:
			close();
			break;
		case R.id.common_title_right_image:
			// A new popup is built on each tap; itemsOnClick dismisses it through the share field.
			share = new SharePopupWindow(context, itemsOnClick);
			share.showAtLocation((View) findViewById(R.id.user_detail_rl),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.mytime_rl:
			if (userBasicList.isEmpty()) { // the profile has not loaded
				break;
			}
			Intent myTimeIntent = new Intent();
			myTimeIntent.putExtra("userId",
					getIntent().getStringExtra("userId"));
			myTimeIntent.putExtra("taskTag", userBasicList.get(0).getTaskTag());
			myTimeIntent.setClass(this, HomeMyFreeTimeActivity.class);
			startActivity(myTimeIntent);
			break;
		case R.id.add_friend_iv:
			String id = getIntent().getStringExtra("userId");
			// Skips the request when the viewed user is the viewer.
			if(!id.equals(MyApplication.getInstance().getLoginUserInfo().getUserid())){
				AddFriendList(id);
			}
			break;
		case R.id.updote_rl:
			Intent upIntent = new Intent();
			upIntent.putExtra("userId", getIntent().getStringExtra("userId"));
			upIntent.setClass(this, UpvoteActivity.class);
			startActivity(upIntent);
			break;
		case R.id.updote_tv:
			// Sends a praise; the button becomes unclickable after a successful reply, or at load
			// time when the profile shows a praise already.
			AddPraise(getIntent().getStringExtra("userId"));
			break;
		case R.id.send_message_iv:
			if (userBasicList.isEmpty()) { // the profile has not loaded
				break;
			}
			// The chat peer id is the viewed userId with a fixed prefix, and the same prefixed
			// value is passed to ChatActivity.
			String username = "yueshijian"+getIntent().getStringExtra("userId");
			Log.e("username", username);
			Log.e("UserName", MyApplication.getInstance().getLoginUserInfo().getUserid());
			if(username.equals(MyApplication.getInstance().getLoginUserInfo().getUserid())){
				Toast.makeText(UserDtlActivity.this, "不能给自己发消息", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent chatIntent = new Intent(UserDtlActivity.this, ChatActivity.class);
			chatIntent.putExtra("userId","yueshijian"+getIntent().getStringExtra("userId"));
			chatIntent.putExtra("chat_nickname", MyApplication.getInstance().getLoginUserInfo().getNickName());
			chatIntent.putExtra("chat_avatar", MyApplication.getInstance().getLoginUserInfo().getUserHeadImage());
			chatIntent.putExtra("to_nickname", userBasicList.get(0).getNickName());
			Log.e("tag", userBasicList.get(0).getNickName());
			Log.e("userId", "yueshijian"+getIntent().getStringExtra("userId"));
			// Uses the first head image as the peer avatar, or an empty string when there are
			// none.
			chatIntent.putExtra("to_avatar", list.isEmpty() ? "" : list.get(0));
			chatIntent.putExtra("direct", "SEND");
			startActivity(chatIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a one-element JSON array holding the viewer and viewed ids as the json property; on
	 * success it switches the praise button and raises the shown count.
	 */
	private void AddPraise(String userId) {
		SoapObject soapParam = new SoapObject(
				"http://app.webservice.timeshare.example/", "AddPraise");
		JSONObject obj = new JSONObject();// json
		try {
			obj.put("userid", MyApplication.getInstance().getLoginUserInfo()
					.getUserid());
			obj.put("pointUserid", userId);
			soapParam.addProperty("json", "[" + obj.toString() + "]");
			handler = new MyHandler() {

				@Override
				public void success(Message arg0) {
					String json = soapMgr1.getServiceBackSoapObject()
							.getProperty(0).toString();
					try {
						JSONArray array = new JSONArray(json);
						JSONObject obj1 = array.getJSONObject(0);
						// Matches only when Result is the JSON string "1"; a numeric 1 comes back
						// as an Integer and does not match.
						if ("1".equals(obj1.get("Result"))) {
							updote.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.btn_dianzx_h, 0, 0, 0);
							updote.setClickable(false);
							// Recording the praise locally lets close report it to the caller.
							userBasicList.get(0).setSfdz("1");
							int count = Integer.parseInt(userBasicList.get(0)
									.getDzcs());
							// The shown count is the loaded count plus one: a getDzcs of "5"
							// displays 6.
							updote.setText(String.valueOf(count + 1));
							T.show(context, "点赞成功", 1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Message arg0) {
				}

			};
		} catch (JSONException e) {
			e.printStackTrace();
		}

		soapMgr1 = new SoapMgr(context, null, null, "AddPraise", soapParam,
				handler, false, true);

	}

	/**
	 * Returns sfdz and userId to the caller only when the screen was launched with the "home" flag
	 * and the profile has loaded, then finishes in every case.
	 */
	private void close() {
		if (getIntent().getBooleanExtra("home", false) && !userBasicList.isEmpty()) {
			Intent i = new Intent();
			i.putExtra("sfdz", userBasicList.get(0).getSfdz());
			i.putExtra("userId", getIntent().getStringExtra("userId"));
			setResult(RESULT_OK, i);
		}
		finish();
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back is consumed so that the result set by close reaches the caller; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			b = true;
			return b;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Uses the same request shape as AddPraise, with friendUserid. A Result of "1" hides the
	 * add-friend button, and getString turns a numeric 1 into "1" as well.
	 */
	private void AddFriendList(String id) {
		SoapObject soapParam = new SoapObject(
				"http://app.webservice.timeshare.example/", "AddFriendList");
		JSONObject obj = new JSONObject();// json
		try {
			obj.put("userid", MyApplication.getInstance().getLoginUserInfo()
					.getUserid());
			obj.put("friendUserid", id);
			soapParam.addProperty("json", "[" + obj.toString() + "]");
			handler = new MyHandler() {

				@Override
				public void success(Message msg) {
					String json = soapMgr2.getServiceBackSoapObject()
							.getProperty(0).toString();
					Log.e(json, json);
					try {
						JSONArray array = new JSONArray(json);
						JSONObject obj = array.getJSONObject(0);
						String result = obj.getString("Result");
						if (result.equals("1")) {
							T.show(context, "增加成功", 1000);
							addFriend.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Message msg) {
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}

		soapMgr2 = new SoapMgr(this, null, null, "AddFriendList", soapParam,
				handler, false, true);

	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			share.dismiss();
			Bundle params = new Bundle();
			switch (v.getId()) {

			case R.id.im1:
				// shareType is set to 1 just above, so the title, link and summary are always
				// added.
				shareType = 1;
				if (shareType != 5) {
					params.putString("title", "约时间");

					params.putString("targetUrl",
							"http://www.timeshare.example/mobile/index.html");// 链接
					params.putString("summary",
							"P2P时间交易平台");// 摘要
				}
				params.putString("appName", "约时间");// 应用名称
				params.putInt("req_type", shareType);// 分享的类型
				// cflag carries mExtraFlag, which stays 0 here.
				params.putInt("cflag", mExtraFlag);// QQ分享的拓展标志位

				doShareToQQ(params);
				break;
			case R.id.im3:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.timeshare.example/mobile/index.html";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "约时间";
				msg.description = "P2P时间交易平台";
				// The logo bitmap becomes the thumbnail bytes of the message.
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;// 微信好友
				api.sendReq(req);
				// The screen closes right after the request is handed to WeChat.
				finish();
				break;
			case R.id.im2:
				// Type 6 is sent as req_type for the Qzone share, together with a title, a summary
				// and one image URL.
				shareType = 6;
				params.putInt("req_type", shareType);
				params.putString("title", "约时间");// 标题
				params.putString("summary", "P2P时间交易平台");// 摘要
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add("http://img3.douban.com/lpic/s3635685.jpg");
				params.putStringArrayList("imageUrl",
						imageUrls);

				doShareToQzone(params);
				break;
			case R.id.im4:
				WXWebpageObject webpage1 = new WXWebpageObject();
				webpage1.webpageUrl = "http://www.timeshare.example/mobile/index.html";
				WXMediaMessage msg1 = new WXMediaMessage(webpage1);
				msg1.title = "约时间";
				msg1.description = "P2P时间交易平台";
				Bitmap thumb1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
				msg1.thumbData = Util.bmpToByteArray(thumb1, true);

				SendMessageToWX.Req req1 = new SendMessageToWX.Req();
				req1.transaction = buildTransaction("webpage");
				req1.message = msg1;
				req1.scene = SendMessageToWX.Req.WXSceneTimeline;// 微信朋友圈
				api.sendReq(req1);
				finish();
				break;
			default:
				break;
			}
		}
	};
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// Cancel toasts are suppressed when shareType is 5.
			if (shareType != 5) {
				Util.toastMessage(UserDtlActivity.this, "onCancel: ");
			}
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(UserDtlActivity.this, "onComplete: "
					+ response.toString());

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(UserDtlActivity.this, "onError: "
					+ e.errorMessage, "e");

		}
	};

	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(UserDtlActivity.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(UserDtlActivity.this, "onError: "
					+ e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(UserDtlActivity.this, "onComplete: "
					+ response.toString());
		}
	};

	/**
	 * 在主线程执行QQ分享
	 */
	protected void doShareToQQ(final Bundle params) {
		// Posting keeps the SDK call on the main handler; nothing happens when mTencent is null.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ(UserDtlActivity.this, params,
							qqShareListener);
				}
			}
		});
	}

	// 生成唯一的用于分享请求的id：type + 当前时间
	protected String buildTransaction(final String type) {
		// Appends the current millisecond time to type, giving "webpage" followed by the digits; a
		// null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 在主线程执行QZone分享
	 */
	protected void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQzone(UserDtlActivity.this, params,
							qZoneShareListener);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The instance is static, so releasing it here affects any other instance of this screen
		// still holding it.
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}
	@Override
	public void onReq(BaseReq arg0) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		String result;

		// Maps the WeChat error code to a toast; codes other than denied, cancelled and ok show a
		// generic message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		default:
			result = "发送返回";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls, including the "userId" lookups,
		// read the new intent before WeChat processes it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
}
