/*
 * Shows the detail screen for one task record, passed in the launching Intent as the serializable
 * extra "userInfo", and lets the user post comments, open profiles and share. onCreate starts the
 * comment-list SOAP request, then builds the views. That request's success callback starts the
 * receiver-list request, which fills the head-image grid. Every request reuses the shared soapMgr
 * and handler fields, and each callback reads its reply through soapMgr. The share popup sends
 * clicks to itemsOnClick, which builds QQ, Qzone or WeChat share requests.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.beldatia.vo.GetDatingRecordLaunch;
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

public class TimeDtlActivity2 extends Activity implements View.OnClickListener{
	/**
	 * 全局变量
	 */
	private Context context = this;
	/**
	 * 交易大厅引用
	 */
	private TextView mission , qiangdan_tv;
	/**
	 * Comment submit button; onClick reads rep_et when it is pressed.
	 */
	private Button rep_btn;
	private EditText rep_et;
	/**
	 * Task record from the Intent; it supplies the task id for every request and the values for
	 * the detail fields.
	 */
	private GetDatingRecordLaunch user;
	private GridView gview;
	private ListView repListView;
	private ImageView headImage;
	private HeadAdapter headAdapter;
	/**
	 * Comments shown in repListView; appended to by both the list request and a successful post.
	 */
	private ArrayList<GetTaskEvaluationList3Response> repList = new ArrayList<GetTaskEvaluationList3Response>();
	private TimeRepDtlAdapter repListAdapter;
	/**
	 * headList, addtime and nickName are parallel lists filled in one loop from the same reply, so
	 * index i in each refers to the same receiver.
	 */
	private ArrayList<String> headList = new ArrayList<String>();
	/**
	 * Full receiver records in the same order as headList, so a grid position can index into it
	 * directly.
	 */
	private ArrayList<GetReceiveTaskList2Response> headset = new ArrayList<GetReceiveTaskList2Response>();
	private ArrayList<String> addtime = new ArrayList<String>();
	private ArrayList<String> nickName = new ArrayList<String>();
	/**
	 * Set to true only after the server accepts a receive request.
	 */
	private boolean isReceive = false;
	/**
	 * 相关服务及返回类
	 */
	private SoapMgr soapMgr;
	/**
	 * handler类
	 */
	private MyHandler handler;
	/**
	 * 分享
	 */
	private SharePopupWindow share;
	/**
	 * Static, so one instance is shared by every instance of this activity; onCreate creates it
	 * only when it is still null.
	 */
	public static Tencent mTencent;//Tencent是所有API的入口类，第一个参数指定第三方的AppId，第二个参数Context上下文
	public static String mAppid="YOUR_QQ_APP_ID";
	/**
	 * Passed to QQ as "cflag"; nothing here changes it from 0.
	 */
	private int mExtraFlag = 0;
	/**
	 * Starts at 0 and is set to 6 only by the Qzone branch, so a later QQ share sends whatever
	 * value the last Qzone share left.
	 */
	private int shareType;
	private static String WXAppId="YOUR_WX_APP_ID"; 
	private IWXAPI api;
	/**
	 * 界面的入口函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_time_item);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		//获取传递过来的数据
		if (getIntent() != null) {
			user = (GetDatingRecordLaunch) getIntent()
					.getSerializableExtra("userInfo");
		}
		// Started before initView, but the success callback uses repListAdapter, which initView
		// creates, so the reply must arrive after onCreate has finished.
		getTaskEvaluationList3(user.getId());
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid , this);
		}
		api = WXAPIFactory.createWXAPI(this, WXAppId);
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		mission = (TextView) findViewById(R.id.text_missoin1);
		rep_et = (EditText) findViewById(R.id.rep_et);
		rep_btn = (Button) findViewById(R.id.rep_btn);
		gview = (GridView) findViewById(R.id.head_gridView);
		repListView = (ListView) findViewById(R.id.time_item_rep);
		qiangdan_tv = (TextView) findViewById(R.id.time_qiangdan);
		headImage = (ImageView) findViewById(R.id.user_info_header_img);
		headImage.setOnClickListener(this);
		findViewById(R.id.head_list_img).setOnClickListener(this);
		/**
		 * 交易大厅添加
		 */
		ImageView typeImg = (ImageView)findViewById(R.id.time_dtl_type_img1);
		TextView currency = (TextView)findViewById(R.id.time_dtl_currency);
		// Keeps only the whole part of the amount: "12.50" splits on the dot into "12" and "50",
		// and "12" is shown.
		currency.setText(user.getTaskMoney().split("\\.")[0]);
		TextView time = (TextView)findViewById(R.id.time_dtl_time);
		time.setText(DateUtils.timeLogic(user.getAddTime()));
		TextView content = (TextView)findViewById(R.id.time_dtl_descripe);
		content.setText(user.getTaskDescription());
		TextView startTime = (TextView)findViewById(R.id.time_dtl_starttime);
		startTime.setText(DateUtils.dateToString3(user.getStartTime(),"yyyy/MM/dd HH:mm:ss"));
		TextView endTime = (TextView)findViewById(R.id.time_dtl_endtime);
		endTime.setText(DateUtils.dateToString3(user.getEndTime(),"yyyy/MM/dd HH:mm:ss"));
		TextView needNum = (TextView)findViewById(R.id.time_dtl_need_person);
		needNum.setText(user.getPeopleNumber());
		TextView success = (TextView) findViewById(R.id.sucees_tv);
		success.setText(user.getRs());
		TextView name = (TextView) findViewById(R.id.time_dtl_name);
		name.setText(MyApplication.getInstance().getLoginUserInfo().getNickName());
		TextView city = (TextView) findViewById(R.id.time_dtl_city);
		city.setText(MyApplication.getInstance().getLoginUserInfo().getCity());
		// The receive label is hidden here, so its click case in onClick is reached only if
		// something makes it visible again.
		qiangdan_tv.setVisibility(View.GONE);
		// Task type codes 1 to 7 each pick an icon and label; any other code leaves the layout
		// defaults, and a non-numeric string makes parseInt throw.
		switch (Integer.parseInt(user.getTaskNameArray())) {
		case 1:
			typeImg.setImageResource(R.drawable.btn_jz_g_d1);
			mission.setText("兼职");
			break;
		case 2:
			typeImg.setImageResource(R.drawable.btn_gy_g_d1);
			mission.setText("公益");
			break;
		case 3:
			typeImg.setImageResource(R.drawable.btn_lx_g_d1);
			mission.setText("旅游");
			break;
		case 4:
			typeImg.setImageResource(R.drawable.btn_yd_g_d1);
			mission.setText("运动");
			break;
		case 5:
			typeImg.setImageResource(R.drawable.btn_jy_g_d1);
			mission.setText("交友");
			break;
		case 6:
			typeImg.setImageResource(R.drawable.btn_xx_g_d1);
			mission.setText("学习");
			break;
		case 7:
			typeImg.setImageResource(R.drawable.btn_yl_g_d1);
			mission.setText("娱乐");
			break;
		}
		// An empty head-image path falls back to the bundled default avatar instead of loading
		// one.
		if (!MyApplication.getInstance().getLoginUserInfo().getUserHeadImage().isEmpty()) {
			ImageLoader.getInstances(context).DisplayImage(
					MyApplication.getInstance().getLoginUserInfo().getUserHeadImage(),
					headImage);
		} else {
			headImage.setImageResource(R.drawable.user_head);
		}
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.common_title_right_image).setOnClickListener(this);
		rep_btn.setOnClickListener(this);
		
		headAdapter = new HeadAdapter(this, headList);
		gview.setAdapter(headAdapter);
		// Consuming ACTION_MOVE stops the grid from scrolling, while down and up events still pass
		// through, so item taps keep working.
		gview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 拦截滑动事件，禁止网格滚动
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}else {
					return false;
				}
			}
		});
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, UserDtlActivity.class);
				// headset has the same order as the grid's headList, so position picks the
				// receiver whose avatar was tapped.
				intent.putExtra("userId", headset.get(position).getUserid());
				intent.putExtra("name", headset.get(position).getNickName());
				startActivity(intent);
				Log.e("position",position+"");
			}
		});
		repListAdapter = new TimeRepDtlAdapter(this, repList);
		repListView.setAdapter(repListAdapter);
	}
	/**
	 * Fetches comments for the task with state "2", the same state used when posting, then chains
	 * the receiver-list request.
	 */
	private void getTaskEvaluationList3(String taskid) {
		SoapObject soapParam = new SoapObject("http://app.webservice.demo.example/", "GetTaskEvaluationList3");
		soapParam.addProperty("taskid", taskid);
		soapParam.addProperty("state","2");
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				// Reads the reply from the shared soapMgr before getReceiveTaskList2 replaces that
				// field below; after the replacement, soapMgr points to the new request.
				SoapObject soapObject = soapMgr.getServiceBackSoapObject();
				String jsonStr = soapObject.getProperty(0).toString();
				getReceiveTaskList2(user.getId());
				// If the first element's Result is false, the reply is not parsed as comments. If
				// that element cannot be read as an object with a boolean Result, the exception is
				// ignored and the string is parsed as a list anyway.
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jo = (JSONObject)jsonArray.get(0);
					if (!jo.getBoolean("Result")) {
						return;
					}
				} catch (JSONException e) {
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetTaskEvaluationList3Response>>(){}.getType();
				// Gson maps the whole JSON array onto the response type, and the items are
				// appended after any comments already in repList.
				ArrayList<GetTaskEvaluationList3Response> tempList = gson.fromJson(jsonStr, listType);
				repList.addAll(tempList);
				repListAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(context, null, null,
				"GetTaskEvaluationList3", soapParam, handler, true, true);
	}
	/**
	 * Posts one comment; jsonStr is a JSON array holding the serialised request built in onClick.
	 */
	private void addTaskEvaluation(String jsonStr) {
		SoapObject soapParam = new SoapObject("http://app.webservice.demo.example/", "AddTaskEvaluation");
		soapParam.addProperty("json", jsonStr);
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				SoapObject soapObject = soapMgr.getServiceBackSoapObject();
				String jsonStr = soapObject.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jo = (JSONObject)jsonArray.get(0);
					if (!jo.getBoolean("Result")) {
						// Shows a short failure toast and adds nothing to the list.
						T.showShort(context,"发布咨询信息失败");
						return;
					}
				} catch (JSONException e) {
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetTaskEvaluationList3Response>>(){}.getType();
				ArrayList<GetTaskEvaluationList3Response> tempList = gson.fromJson(jsonStr, listType);
				// The first returned item is labelled with the logged-in user's nickname before it
				// is appended. This needs a non-empty reply, or get(0) throws.
				tempList.get(0).setNickName(MyApplication.getInstance().getLoginUserInfo().getNickName());
				repList.addAll(tempList);
				repListAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(context, null, null,
				"AddTaskEvaluation", soapParam, handler, true, true);
	}
	/**
	 * Requests page "1" with Top set to 5 for this task; the reply fills the head grid and the
	 * three parallel lists.
	 */
	private void getReceiveTaskList2(String taskid){
		SoapObject soapParam = new SoapObject("http://app.webservice.demo.example/", "GetReceiveTaskList2");
		soapParam.addProperty("Top", 5);
		soapParam.addProperty("Page", "1");
		soapParam.addProperty("taskid", taskid);
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				SoapObject soapObject = soapMgr.getServiceBackSoapObject();
				String jsonStr = soapObject.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jo = (JSONObject)jsonArray.get(0);
					if (!jo.getBoolean("Result")) {
						return;
					}
				} catch (JSONException e) {
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetReceiveTaskList2Response>>(){}.getType();
				ArrayList<GetReceiveTaskList2Response> tempList = gson.fromJson(jsonStr, listType);
				// Adds to the three parallel lists in one pass so their indexes stay aligned for
				// HeadImgListActivity.
				for (int i = 0; i < tempList.size(); i++) {
					headList.add(tempList.get(i).getUserHeadImage());
					addtime.add(tempList.get(i).getAddTime());
					nickName.add(tempList.get(i).getNickName());
				}
				headset.addAll(tempList);
				headAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(context, null, null,
				"GetReceiveTaskList2", soapParam, handler, false, true);
	}
	/**
	 * Sends a receive request for the current user with receiveState "0" and boolReservation
	 * "false", and marks the task as taken when it succeeds.
	 */
	private void addReceiveTask(String taskid){
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskid",taskid);
			jo.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			jo.put("receiveState", "0");
			jo.put("boolReservation", "false");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = jo.toString();
		SoapObject soapParam = new SoapObject("http://app.webservice.demo.example/", "AddReceiveTask");
		soapParam.addProperty("json", json);
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				SoapObject soapObject = soapMgr.getServiceBackSoapObject();
				String jsonStr = soapObject.getProperty(0).toString();
				Log.e("Str",jsonStr);
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jo = (JSONObject)jsonArray.get(0);
					// Here Result is read as an int rather than a boolean; 0 or a parse error
					// stops before the state and label change.
					if (jo.getInt("Result") == 0) {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Marks the label as taken and switches its background, so the user sees that the
				// task was received.
				isReceive = true;
				qiangdan_tv.setText("已抢");
				qiangdan_tv.setBackgroundResource(R.drawable.unshape_btn);
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(context, null, null,
				"AddReceiveTask", soapParam, handler, true, true);
	}
	/**
	 * 点击事件的回调
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.common_back_btn:
			close();
			break;
		case R.id.common_title_right_image:
			// A new popup is made on each tap; itemsOnClick relies on this field to dismiss the
			// popup it belongs to.
			share = new SharePopupWindow(context, itemsOnClick);  
			share.showAtLocation((View) findViewById(R.id.time_dtl_ly),   
	                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
			break;
		case R.id.user_info_header_img:
			Intent intent = new Intent(context, UserDtlActivity.class);
			intent.putExtra("userId", user.getUserid());
			intent.putExtra("name", MyApplication.getInstance().getLoginUserInfo().getNickName());
			startActivity(intent);
			break;
		case R.id.time_qiangdan:
			// A user cannot receive their own task: the request is sent only when the task owner's
			// id differs from the logged-in user's id.
			if (!user.getUserid().equals(MyApplication.getInstance().getLoginUserInfo().getUserid())) {
				addReceiveTask(user.getId());
			}
			break;
		case R.id.rep_btn:
			// Blank or all-space input is rejected, but the text sent keeps its original spacing.
			if (!rep_et.getText().toString().trim().equals("")) {
			AddTaskEvaluationRequest request = new AddTaskEvaluationRequest();
			request.setTaskid(user.getId());
			request.setUserid(MyApplication.getInstance().getLoginUserInfo().getUserid());
			request.setContent(rep_et.getText().toString());
			// State "2" matches the filter in getTaskEvaluationList3, and the score is fixed at
			// "0".
			request.setState("2");
			request.setScore("0");
			Gson gson = new Gson();
			String obj = gson.toJson(request);
			// The object is wrapped in brackets to make a one-element JSON array, the format
			// addTaskEvaluation sends.
			addTaskEvaluation("["+obj+"]");
			// The field is cleared right after the request is started; the new comment appears
			// only when the success callback appends it.
			rep_et.setText("");
			} else {
				T.showShort(context, "请输入内容");
			}
			break;
		case R.id.head_list_img:
			
			// Passes the three parallel receiver lists so the next screen can pair each avatar
			// with its time and nickname by index.
			Intent i = new Intent();
			i.setClass(this, HeadImgListActivity.class);
			i.putStringArrayListExtra("headList", headList);
			i.putStringArrayListExtra("addtime", addtime);
			i.putStringArrayListExtra("nickName", nickName);
			startActivity(i);
			break;
		}
		}
	/**
	 * 关闭当前界面
	 */
	private void close() {
		finish();
	}

	/**
	 * 按键事件的回调
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any dialog shown through Util, then finishes the activity, and returns
		// true so the default back handling does not run again.
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Util.dismissDialog();
			close();
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}
	/**
	 * 为弹出窗口实现监听类
	 */
@SuppressWarnings("deprecation")
private View.OnClickListener itemsOnClick = new View.OnClickListener(){

	// Dismisses the popup first, then builds a share payload for the tapped target.
	@Override
	public void onClick(View v) {
		//销毁弹出框
		share.dismiss();
		final Bundle params = new Bundle();
		switch(v.getId()){
		case R.id.im1:
			// When shareType is 5 the image goes under "imageLocalUrl", and otherwise under
			// "imageUrl"; since shareType is 0 or 6 here, "imageUrl" is used.
			params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl","http://www.demo.example/images/icon/PageTitleLogo.jpg");
			params.putInt("req_type", shareType);
			params.putString("title", "约时间");
			params.putString("summary", "P2P时间交易平台");
			params.putString("appName", "约时间");
			params.putInt("cflag", mExtraFlag);
			params.putString("targetUrl","http://www.demo.example/mobile/index.html");
			doShareToQQ(params);
			break;
		// im3 and im4 build the same webpage message and differ only in scene: WXSceneSession here
		// and WXSceneTimeline in im4.
		case R.id.im3:
			WXWebpageObject webpage2 = new WXWebpageObject();
			webpage2.webpageUrl = "http://www.demo.example/mobile/index.html";
			WXMediaMessage msg2 = new WXMediaMessage(webpage2);
			msg2.title = "约时间";
			msg2.description = "P2P时间交易平台";
			Bitmap thumb2 = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			// The logo bitmap is turned into the byte array used as the message thumbnail.
			msg2.thumbData = Util.bmpToByteArray(thumb2, true);

			SendMessageToWX.Req req2 = new SendMessageToWX.Req();
			req2.transaction = buildTransaction("webpage");
			req2.message = msg2;
			req2.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req2);
			break;
		case R.id.im2:
			// Sets shareType to 6 before building the Qzone bundle; the field keeps this value for
			// later QQ shares.
			shareType = 6;
			params.putInt("req_type", shareType);
			params.putString("title", "约时间");
			params.putString("summary", "P2P时间交易平台");
			final ArrayList<String> flist = new ArrayList<String>();
			flist.add("http://www.demo.example/images/icon/PageTitleLogo.jpg");
			// Qzone takes a list of image URLs under "imageUrl", not the single string used for
			// QQ.
			params.putStringArrayList("imageUrl", flist);
			doShareToQzone(params);
			break;
		case R.id.im4:
			WXWebpageObject webpage3 = new WXWebpageObject();
			webpage3.webpageUrl = "http://www.demo.example/mobile/index.html";
			WXMediaMessage msg3 = new WXMediaMessage(webpage3);
			msg3.title = "约时间";
			msg3.description = "P2P时间交易平台";
			Bitmap thumb3 = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			msg3.thumbData = Util.bmpToByteArray(thumb3, true);

			SendMessageToWX.Req req3 = new SendMessageToWX.Req();
			req3.transaction = buildTransaction("webpage");
			req3.message = msg3;
			req3.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req3);
			break;
		default:
			break;
		}
	}
	
};
/**
 * Shows a toast with the QQ share result; cancel is silent only when shareType is 5.
 */
IUiListener qqShareListener = new IUiListener() {
	@Override
	public void onCancel() {
		if (shareType != 5) Util.toastMessage(TimeDtlActivity2.this, "onCancel: ");
	}
	@Override
	public void onComplete(Object response) {
		Util.toastMessage(TimeDtlActivity2.this, "onComplete: " + response.toString());
	}
	@Override
	public void onError(UiError e) {
		Util.toastMessage(TimeDtlActivity2.this, "onError: " + e.errorMessage, "e");
	}
};
/**
 * QQ空间分享结果的回调
 */
IUiListener qZoneShareListener = new IUiListener() {
	@Override
	public void onCancel() {
		Util.toastMessage(TimeDtlActivity2.this, "onCancel: ");
	}
	@Override
	public void onError(UiError e) {
		Util.toastMessage(TimeDtlActivity2.this, "onError: " + e.errorMessage, "e");
	}
	@Override
	public void onComplete(Object response) {
		Util.toastMessage(TimeDtlActivity2.this, "onComplete: " + response.toString());
	}

}; 
/**
 * Posts the share to the main thread's handler and skips it when mTencent is null.
 */
protected void doShareToQQ(final Bundle params) {
	// 在主线程中进行分享
	ThreadManager.getMainHandler().post(new Runnable() {
		@Override
		public void run() {
			if (null != mTencent) {
				mTencent.shareToQQ(TimeDtlActivity2.this, params, qqShareListener);
			}
		}
	});

}

/**
 * Makes a transaction tag: the type followed by the current time in milliseconds, or the
 * milliseconds alone when type is null.
 */
protected String buildTransaction(final String type) {
	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
}

/**
 * Same main-thread posting as doShareToQQ, with the Qzone listener.
 */
protected void doShareToQzone(final Bundle params) {
	// 在主线程中进行分享
	ThreadManager.getMainHandler().post(new Runnable() {
		@Override
		public void run() {
			if (null != mTencent) {
				mTencent.shareToQzone(TimeDtlActivity2.this, params, qZoneShareListener);
			}
		}
	});

}
@Override
protected void onDestroy() {
	super.onDestroy();
	
	// Since mTencent is static, releasing it here affects any other instance of this screen that
	// still holds it; Util.release runs only when mTencent is not null.
	if (mTencent != null) {
		mTencent.releaseResource();
		Util.release();
	}
}


@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Handles only request code 2 with RESULT_OK, which sets tab index 1 through MainActivity's
	// mTabHost; every other result is ignored.
	if (requestCode == 2) {
		if(resultCode == RESULT_OK){
			@SuppressWarnings("deprecation")
			MainActivity main = new MainActivity();
			main.mTabHost.setCurrentTab(1);
		}	
		}
}
}
