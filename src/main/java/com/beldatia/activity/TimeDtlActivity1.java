/*
 * Shows one time-trading task taken from the "userInfo" intent extra: its money, times, type icon,
 * first receiving user, a grid of receivers' heads and a comment list. Data comes from three SOAP
 * calls: the comment list request made in onCreate, whose success callback starts the receiver
 * list request, and the add-comment request made by the reply button. Each success callback parses
 * a JSON array, stops when the first element's Result is false, and appends Gson-decoded rows to
 * lists the adapters display. All three calls reassign the shared handler and soapMgr fields, and
 * each callback reads its response through soapMgr. The share popup sends the same page to QQ,
 * Qzone or WeChat.
 */
package com.beldatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.activity.dialog.SharePopupWindow;
import com.beldatia.adapter.HeadAdapter;
import com.beldatia.adapter.TimeRepDtlAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.common.ThreadManager;
import com.beldatia.util.DateUtils;
import com.beldatia.util.ImageLoader;
import com.beldatia.util.SizeUtil;
import com.beldatia.util.Util;
import com.beldatia.vo.AddTaskEvaluationRequest;
import com.beldatia.vo.GetDatingRecordPerformance;
import com.beldatia.vo.GetReceiveTaskList2Response;
import com.beldatia.vo.GetTaskEvaluationList3Response;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * One onClick switch handles the back, share, head list, reply and avatar clicks for this
 * activity.
 */
public class TimeDtlActivity1 extends Activity implements View.OnClickListener {

	private Context context = this;
	private TextView name, city, time, title, money, startTimeTv, endTimeTv,
			needPerson, successPerson, qiangdan, descript;
	private ImageView userImag, typeImag;
	private GetDatingRecordPerformance user;
	/**
	 * Comment rows shown by repListAdapter, which holds this same list; rows are appended by the
	 * list request and by each successful add.
	 */
	private ArrayList<GetTaskEvaluationList3Response> repList = new ArrayList<GetTaskEvaluationList3Response>();
	/**
	 * headList, addtime, userId and nickName are filled in one loop, so index i in each refers to
	 * the same receiving user; the grid click relies on this when it looks up userId and nickName
	 * by position.
	 */
	private ArrayList<String> headList = new ArrayList<>();
	private ArrayList<String> addtime = new ArrayList<>();
	private ArrayList<String> userId = new ArrayList<>();
	private ArrayList<String> nickName = new ArrayList<>();
	private HeadAdapter headAdapter;
	private TimeRepDtlAdapter repListAdapter;
	private ListView listView;
	private GridView gridView;
	private EditText reptET;
	private Button reptBtn;
	/**
	 * Replaced on every request, together with soapMgr, so each only refers to the latest call.
	 */
	private MyHandler handler;
	private SoapMgr soapMgr;
	/**
	 * Static, so it is created once in onCreate while null and is then shared by later instances
	 * of this activity.
	 */
	public static Tencent mTencent;

	protected SharePopupWindow share;

	public static String mAppid = "YOUR_QQ_APP_ID";
	private static String WXAppId = "YOUR_WX_APP_ID";

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	/**
	 * Sent to QQ as req_type: itemsOnClick sets 1 for QQ friends and 6 for Qzone.
	 */
	protected int shareType;
	/**
	 * Passed as cflag in the QQ friends share; nothing in this class changes it from 0.
	 */
	protected int mExtraFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_time_dtl);
		SizeUtil.AutoSetSize(this.getResources(), this.getWindow()
				.getDecorView());

		// 接收传值
		if (this.getIntent() != null) {

			// Later code reads getReceiveTaskUsers().get(0) for the task id, name and avatar, so
			// the extra must hold a record with at least one receive-task user.
			user = (GetDatingRecordPerformance) this.getIntent()
					.getSerializableExtra("userInfo");

			// 请求评论列表
			getTaskEvaluationList3(user.getReceiveTaskUsers().get(0).getTaskid());

		}

		Log.e("user", user.getReceiveTaskUsers().size() + "");

		// Only the first instance creates the static Tencent object; later ones reuse it.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, this);
		}

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, WXAppId);
		// Views and both adapters are bound here, after the comment request was issued above.
		initView();

	}

	/**
	 * 初始化视图和数据
	 */
	private void initView() {

		name = (TextView) this.findViewById(R.id.time_dtl_name);
		userImag = (ImageView) this.findViewById(R.id.user_info_header_img);
		userImag.setOnClickListener(this);

		city = (TextView) this.findViewById(R.id.time_dtl_city);
		time = (TextView) this.findViewById(R.id.time_dtl_time);
		typeImag = (ImageView) this.findViewById(R.id.time_dtl_type_img);
		title = (TextView) this.findViewById(R.id.descript_tv);
		money = (TextView) this.findViewById(R.id.time_dtl_currency);
		startTimeTv = (TextView) this.findViewById(R.id.time_dtl_starttime);
		endTimeTv = (TextView) this.findViewById(R.id.time_dtl_endtime);
		needPerson = (TextView) this.findViewById(R.id.time_dtl_need_person);
		successPerson = (TextView) this.findViewById(R.id.sucees_tv);
		qiangdan = (TextView) this.findViewById(R.id.time_qiangdan);
		descript = (TextView) this.findViewById(R.id.time_dtl_descripe);
		gridView = (GridView) this.findViewById(R.id.head_gridView);
		listView = (ListView) findViewById(R.id.time_item_rep);
		reptET = (EditText) this.findViewById(R.id.rep_et);
		reptBtn = (Button) this.findViewById(R.id.rep_btn);
		reptBtn.setOnClickListener(this);
		this.findViewById(R.id.head_list_iv).setOnClickListener(this);

		if (user != null) {
			// 悬赏金额
			money.setText(user.getTaskMoney().split("\\.")[0]);
			// 订单发布时间
			time.setText(DateUtils.timeLogic(user.getAddTime()));
			// 描述
			descript.setText(user.getTaskDescription());
			// 约会开始时间
			startTimeTv.setText(DateUtils.dateToString3(user.getStartTime(),
					"yyyy/MM/dd HH:mm:ss"));

			// 约会结束时间
			endTimeTv.setText(DateUtils.dateToString3(user.getEndTime(),
					"yyyy/MM/dd HH:mm:ss"));
			needPerson.setText(user.getPeopleNumber());

			// 抢单人数
			successPerson.setText(user.getReceiveTaskUsers().size() + "");

			// 姓名
			name.setText(user.getReceiveTaskUsers().get(0).getNickName());
			// The city shown is the logged-in user's, read from MyApplication, not the task
			// user's.
			city.setText(MyApplication.getInstance().getLoginUserInfo()
					.getCity());

			// 抢单的状态
			if (user.getReceiveState() != null) {
				// Any non-null receive state marks the task as already taken and grays the button.
				qiangdan.setText("已抢");
				qiangdan.setBackgroundResource(R.drawable.btn_gray);
			}
		}

		// 订单类型
		switch (Integer.parseInt(user.getTaskNameArray())) {
		// taskNameArray is parsed as an integer from 1 to 7 to pick the icon and title (part-time,
		// charity, travel, sport, friends, study, entertainment); other numbers leave both as in
		// the layout, and a non-numeric string makes parseInt throw NumberFormatException.
		case 1:
			typeImag.setImageResource(R.drawable.btn_jzx_d);
			title.setText("兼职");
			break;
		case 2:
			typeImag.setImageResource(R.drawable.btn_gyx_d);
			title.setText("公益");
			break;
		case 3:
			typeImag.setImageResource(R.drawable.btn_lxx_d);
			title.setText("旅游");
			break;
		case 4:
			typeImag.setImageResource(R.drawable.btn_ydx_d);
			title.setText("运动");
			break;
		case 5:
			typeImag.setImageResource(R.drawable.btn_jyx_d);
			title.setText("交友");
			break;
		case 6:
			typeImag.setImageResource(R.drawable.btn_xxx_d);
			title.setText("学习");
			break;
		case 7:
			typeImag.setImageResource(R.drawable.btn_ylx_d);
			title.setText("娱乐");
			break;
		default:
			break;
		}

		// 用户头像
		if (!TextUtils.isEmpty(user.getReceiveTaskUsers().get(0).getImageUrl())) {

			// Loads the first receiver's head from its URL; an empty or null URL falls to the
			// default drawable below.
			ImageLoader.getInstances(context).DisplayImage(
					user.getReceiveTaskUsers().get(0).getImageUrl(), userImag);

		} else {

			// The default head is set as the background, not as the image source.
			userImag.setBackgroundResource(R.drawable.user_head);

		}

		this.findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.common_title_right_image).setOnClickListener(this);

		// 悬赏人headList
		headAdapter = new HeadAdapter(this, headList);
		// The grid adapter shares headList, so rows appended by getReceiveTaskList2 appear once it
		// calls notifyDataSetChanged.
		gridView.setAdapter(headAdapter);

		// 点击gridView头像，跳转到个人信息页面
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent();

				// position indexes userId and nickName, which line up with headList because all
				// are appended together.
				intent.putExtra("userId", userId.get(position));
				intent.putExtra("name", nickName.get(position));

				intent.setClass(TimeDtlActivity1.this, UserDtlActivity.class);

				startActivity(intent);

			}
		});

		// 评论list
		repListAdapter = new TimeRepDtlAdapter(this, repList);
		listView.setAdapter(repListAdapter);
	}

	/**
	 * 获取评论列表
	 */
	private void getTaskEvaluationList3(final String id) {

		// Asks for the task's comments with state "2", the same state the reply button sends with
		// a new comment.
		String nameSpace = "http://webservice.timeshare.example/";
		final String methodName = "GetTaskEvaluationList3";
		SoapObject soapParam = new SoapObject(nameSpace, methodName);

		soapParam.addProperty("taskid", id);
		soapParam.addProperty("state", "2");
		this.handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				// jsonStr must be read before the next call, because getReceiveTaskList2 replaces
				// soapMgr and handler with a new request.
				Log.e("jsonStr", jsonStr);
				// 客户悬赏信息列表
				getReceiveTaskList2(id);

				try {
					// A first element whose Result is false stops here; a JSONException, for
					// example from an empty array, is swallowed and decoding still goes on.
					JSONArray jsonArray = new JSONArray(jsonStr);
					boolean isOK = ((JSONObject) jsonArray.get(0))
							.getBoolean("Result");
					if (!isOK) {
						return;
					}
				} catch (JSONException e) {

				}

				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetTaskEvaluationList3Response>>() {
				}.getType();
				// The whole array is decoded as comment rows and appended, not replacing what
				// repList already holds.
				ArrayList<GetTaskEvaluationList3Response> tempList = gson
						.fromJson(jsonStr, listType);
				repList.addAll(tempList);
				repListAdapter.notifyDataSetChanged();

			}

			@Override
			public void failed(Message msg) {

			}
		};

		soapMgr = new SoapMgr(TimeDtlActivity1.this, null, null, methodName,
				soapParam, handler, true, true);

	}

	/**
	 * 获取客户悬赏信息列表
	 */
	private void getReceiveTaskList2(final String id) {

		String nameSpace = "http://webservice.timeshare.example/";
		final String methodName = "GetReceiveTaskList2";
		SoapObject soapParam = new SoapObject(nameSpace, methodName);

		// Asks for page "1" with Top set to 5, for the same task id as the comment request.
		soapParam.addProperty("Top", 5);
		soapParam.addProperty("Page", "1");
		soapParam.addProperty("taskid", id);

		this.handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					boolean isOK = ((JSONObject) jsonArray.get(0))
							.getBoolean("Result");
					if (!isOK) {
						T.showShort(TimeDtlActivity1.this,
								"发布咨询信息失败");
						return;
					}
				} catch (JSONException e) {

				}

				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetReceiveTaskList2Response>>() {
				}.getType();
				ArrayList<GetReceiveTaskList2Response> tempList = gson
						.fromJson(jsonStr, listType);

				// One pass fills all four lists, keeping their indexes aligned for the grid click
				// and for HeadImgListActivity.
				for (int i = 0; i < tempList.size(); i++) {

					headList.add(tempList.get(i).getUserHeadImage());
					addtime.add(tempList.get(i).getAddTime());
					userId.add(tempList.get(i).getUserid());
					nickName.add(tempList.get(i).getNickName());

				}

				// Only the head grid is refreshed; the other three lists are used only when
				// head_list_iv opens the head list screen.
				headAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {

			}
		};

		soapMgr = new SoapMgr(TimeDtlActivity1.this, null, null, methodName,
				soapParam, handler, false, true);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the head list cases; the avatar case builds its own.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.common_back_btn:
			TimeDtlActivity1.this.finish();
			break;
		case R.id.common_title_right_image:

			// A new popup is built on each click; itemsOnClick dismisses it and runs the chosen
			// share.
			share = new SharePopupWindow(this, itemsOnClick);
			share.showAtLocation(
					(View) TimeDtlActivity1.this.findViewById(R.id.time_dtl_ly),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		// Passes only the head URLs, while head_list_iv also passes the add times, user ids and
		// nick names.
		case R.id.head_list_img:
			i.setClass(this, HeadImgListActivity.class);
			i.putStringArrayListExtra("headList", headList);
			this.startActivity(i);
			break;

		case R.id.head_list_iv:
			i.setClass(this, HeadImgListActivity.class);
			i.putStringArrayListExtra("headList", headList);
			i.putStringArrayListExtra("addtime", addtime);
			i.putStringArrayListExtra("userId", userId);
			i.putStringArrayListExtra("nickName", nickName);
			this.startActivity(i);
			break;

		case R.id.rep_btn:

			// The trimmed text decides whether to send, but the untrimmed text is what gets sent.
			if (!reptET.getText().toString().trim().equals("")) {

				// 添加评论
				AddTaskEvaluationRequest request = new AddTaskEvaluationRequest();
				// The comment is tied to the first receiver's task id and the logged-in user's id,
				// with state "2" and score "0".
				request.setTaskid(user.getReceiveTaskUsers().get(0).getTaskid());
				request.setUserid(MyApplication.getInstance()
						.getLoginUserInfo().getUserid());
				request.setContent(reptET.getText().toString());
				request.setState("2");
				request.setScore("0");

				// The request is serialized and wrapped in brackets into a one-element JSON array,
				// which is sent as the json property.
				Gson gson = new Gson();
				// 添加约时间评论记录
				addTaskEvaluation("[" + gson.toJson(request) + "]");

				// The input is cleared as soon as the request is issued, before any reply comes
				// back.
				reptET.setText("");
			} else {
				T.showShort(this, "请输入内容");
			}

			break;

		case R.id.user_info_header_img:

			Intent intent = new Intent();
			intent.putExtra("userId", user.getReceiveTaskUsers().get(0).getUserid());
			intent.putExtra("name", user.getReceiveTaskUsers().get(0).getNickName());
			intent.setClass(TimeDtlActivity1.this, UserDtlActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			// The popup closes before any share starts, whichever item was tapped.
			share.dismiss();
			Bundle params = new Bundle();

			switch (v.getId()) {
			case R.id.im1:// qq frds
				// QQ friends sharing sends req_type 1 with an image URL, title, target link,
				// summary, app name and cflag.
				shareType = 1;

				if (shareType != 5) {
					// imageLocalUrl, imageUrl
					params.putString("imageUrl",
							"http://www.timeshare.example/images/icon/PageTitleLogo.jpg");
					params.putString("title", "约时间");

					params.putString("targetUrl",
							"http://www.timeshare.example/mobile/index.html");

					params.putString("summary", "P2P时间交易平台");

				}
				params.putString("appName", "约时间");

				// 分享类型
				params.putInt("req_type", shareType);

				params.putInt("cflag", mExtraFlag);
				doShareToQQ(params);
				break;

			case R.id.im2:// qq zone
				// Qzone sharing sends req_type 6 with the title, summary and a one-item list of
				// image URLs under "imageUrl".
				shareType = 6;
				params.putInt("req_type", shareType);
				params.putString("title", "约时间");
				params.putString("summary", "P2P时间交易平台");

				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add("http://www.timeshare.example/images/icon/PageTitleLogo.jpg");
				params.putStringArrayList("imageUrl",
						imageUrls);

				doShareToQzone(params);
				break;

			case R.id.im3: // wx friends
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.timeshare.example/mobile/index.html";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "约时间";
				msg.description = "P2P时间交易平台";
				// The logo is decoded and turned into thumbnail bytes by Util.bmpToByteArray.
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction tag is "webpage" plus the current milliseconds, so each request
				// gets its own tag.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneSession sends to a chat; the next case uses WXSceneTimeline to post to
				// the timeline instead.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);

				break;
			case R.id.im4: // wx timeline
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
				req1.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req1);

				break;
			default:
				break;
			}
		}
	};

	private void close() {

		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes the activity through close(); other keys get the default
		// handling.
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭
			close();
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// shareType is 1 or 6 after a share from this screen, so the cancel toast shows for
			// both.
			if (shareType != 5) {
				Util.toastMessage(TimeDtlActivity1.this, "onCancel: ");
			}
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(TimeDtlActivity1.this, "onComplete: "
					+ response.toString());

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(TimeDtlActivity1.this, "onError: "
					+ e.errorMessage, "e");
		}
	};

	/**
	 * The share call is posted to the main handler so it runs on the main thread, and is skipped
	 * if no Tencent instance exists.
	 */
	protected void doShareToQQ(final Bundle params) {
		// 在主线程中分享到QQ
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(TimeDtlActivity1.this, params,
							qqShareListener);
				}
			}
		});
	}

	protected String buildTransaction(final String type) {
		// With "webpage" at 1000 ms this returns "webpage1000"; a null type gives just "1000".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(TimeDtlActivity1.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(TimeDtlActivity1.this, "onError: "
					+ e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(TimeDtlActivity1.this, "onComplete: "
					+ response.toString());
		}
	};

	protected void doShareToQzone(final Bundle params) {
		// 在主线程中分享到QZone
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(TimeDtlActivity1.this, params,
							qZoneShareListener);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Frees the shared Tencent object's resources but keeps the field set, so a later onCreate
		// reuses it and does not create a new one.
		if (null != mTencent)
			mTencent.releaseResource();

		user = null;

	}

	/**
	 * 提交评论
	 */
	private void addTaskEvaluation(String jsonStr) {

		String nameSpace = "http://webservice.timeshare.example/";
		final String methodName = "AddTaskEvaluation";
		SoapObject soapParam = new SoapObject(nameSpace, methodName);

		// jsonStr is the bracketed one-element array built by the reply button.
		soapParam.addProperty("json", jsonStr);

		this.handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				// This local jsonStr hides the parameter and holds the server's reply.
				String jsonStr = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					boolean isOK = ((JSONObject) jsonArray.get(0))
							.getBoolean("Result");
					if (!isOK) {
						T.showShort(TimeDtlActivity1.this,
								"发布咨询信息失败");
						return;
					}
				} catch (JSONException e) {

				}

				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetTaskEvaluationList3Response>>() {
				}.getType();
				ArrayList<GetTaskEvaluationList3Response> tempList = gson
						.fromJson(jsonStr, listType);

				// The reply is decoded as comment rows; the first one is given the logged-in
				// user's nick name before it is appended, and an empty reply makes get(0) throw
				// IndexOutOfBoundsException.
				tempList.get(0).setNickName(
						MyApplication.getInstance().getLoginUserInfo()
								.getNickName());
				repList.addAll(tempList);
				repListAdapter.notifyDataSetChanged();

			}

			@Override
			public void failed(Message msg) {

			}
		};

		soapMgr = new SoapMgr(TimeDtlActivity1.this, null, null, methodName,
				soapParam, handler, true, true);

	}

}
