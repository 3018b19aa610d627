/*
 * Shows the detail page for one task passed in the launching Intent under "userInfo", and lets the
 * logged-in user comment on it, claim it, view its claimants and share a link through the Tencent
 * QQ/Qzone and WeChat SDKs. onCreate starts the comment query, and that query's success handler
 * then starts the claimant query, so the two SOAP calls run one after the other. Every request
 * builds a SoapObject, reassigns the shared handler and soapMgr fields, and its success callback
 * reads the reply back through soapMgr. Replies are JSON arrays whose first element carries a
 * "Result" flag, and Gson maps the same array into response objects. Leaving the page, by the back
 * button or the back key, reports the list position and whether the task was claimed to the
 * caller.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.beldatia.util.Util;
import com.beldatia.vo.AddTaskEvaluationRequest;
import com.beldatia.vo.GetReceiveTaskList2Response;
import com.beldatia.vo.GetReleaseTaskListResponse;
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

public class TimeDtlActivity extends Activity implements OnClickListener{
	private Context context=this;
	private TextView mission,qiangdan_tv;
	private ImageView headImage;
	private SoapMgr soapMgr;
	private MyHandler handler;
	private EditText rep_et;
	private Button rep_btn;
	private ListView repListView;
	private GridView gview;
	private TimeRepDtlAdapter repListAdapter;
	/**
	 * Shared by reference with TimeRepDtlAdapter, so appending here and calling
	 * notifyDataSetChanged is how new comments appear in the list.
	 */
	private ArrayList<GetTaskEvaluationList3Response> repList=new ArrayList<GetTaskEvaluationList3Response>();
	private GetReleaseTaskListResponse user;
	private HeadAdapter headAdapter;
	/**
	 * headList is the list HeadAdapter draws. It and the three lists below are filled together per
	 * claimant, so index i in each describes the same person, and all four are handed to
	 * HeadImgListActivity.
	 */
	private ArrayList<String> headList =new ArrayList<String>();
	private ArrayList<String> addtime =new ArrayList<String>();
	private ArrayList<String> nickName =new ArrayList<String>();
	private ArrayList<String> userId =new ArrayList<String>();
	/**
	 * Holds the full claimant records in grid order, so a grid click position indexes straight
	 * into it.
	 */
	private ArrayList<GetReceiveTaskList2Response> headset =new ArrayList<GetReceiveTaskList2Response>();
	/**
	 * Set only after a successful claim and returned to the caller in close().
	 */
	private boolean isReceive=false;
	
	
	/*分享相关变量*/
	public static String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Static, so it is created once in onCreate and reused by later instances of this activity.
	 */
	public static Tencent mTencent;
	private static String WXAppId = "YOUR_WX_APP_ID";
	/** 微信分享*/
	private IWXAPI api ;
	/** QQ分享的附加类型*/
	private int mExtraFlag = 0;
	private SharePopupWindow share;
	/**
	 * Starts at 0 and only the Qzone branch sets it (to 6); the QQ branch and qqShareListener read
	 * whatever value it holds at the time.
	 */
	private int shareType;
	@Override		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉整个activity界面的标题栏
		this.setContentView(R.layout.list_time_item);
		
		// user is read here and used unguarded below, so the activity relies on the "userInfo"
		// extra being present.
		if(this.getIntent()!=null){
			user=(GetReleaseTaskListResponse) this.getIntent().getSerializableExtra("userInfo");
		}
		// The comment query starts before initView, yet its success callback uses repListAdapter,
		// which initView creates; this relies on the reply being delivered after onCreate has
		// finished.
		getTaskEvaluationList3(user.getId());
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, this);
		}
		api = WXAPIFactory.createWXAPI(this, WXAppId);
		initView();
	}

	private void initView() {
		mission=(TextView) this.findViewById(R.id.text_missoin1);
		rep_et=(EditText) this.findViewById(R.id.rep_et);
		rep_btn=(Button) this.findViewById(R.id.rep_btn);
		gview = (GridView)this.findViewById(R.id.head_gridView);
		repListView=(ListView) this.findViewById(R.id.time_item_rep);
		qiangdan_tv=(TextView) this.findViewById(R.id.time_qiangdan);
		headImage=(ImageView) this.findViewById(R.id.user_info_header_img);
		headImage.setOnClickListener(this);
		this.findViewById(R.id.head_list_img).setOnClickListener(this);
		// The money text below keeps only the part before the first dot, so "12.50" shows as "12";
		// both dates use the "yyyy/MM/dd HH:mm:ss" pattern.
		ImageView typeImg=(ImageView)this.findViewById(R.id.time_dtl_type_img1);
		((TextView)this.findViewById(R.id.time_dtl_currency)).setText(user.getTaskMoney().split("\\.")[0]);
		((TextView)this.findViewById(R.id.time_dtl_time)).setText(DateUtils.timeLogic(user.getAddTime()));
		((TextView)this.findViewById(R.id.time_dtl_descripe)).setText(user.getTaskDescription());
		((TextView)this.findViewById(R.id.time_dtl_starttime)).setText(DateUtils.dateToString3(user.getStartTime(),"yyyy/MM/dd HH:mm:ss"));
		((TextView)this.findViewById(R.id.time_dtl_endtime)).setText(DateUtils.dateToString3(user.getEndTime(),"yyyy/MM/dd HH:mm:ss"));
		((TextView)this.findViewById(R.id.time_dtl_need_person)).setText(user.getPeopleNumber());
		((TextView)this.findViewById(R.id.sucees_tv)).setText(user.getQdrs());
		((TextView)this.findViewById(R.id.time_dtl_name)).setText(user.getNickName());
		((TextView)this.findViewById(R.id.time_dtl_city)).setText(user.getCity());
		
		//自己发布的任务不显示抢单按钮
		if(user.getUserid().equals(MyApplication.getInstance().getLoginUserInfo().getUserid())){
			// INVISIBLE rather than GONE keeps the button's space in the layout, so the row does
			// not shift for the poster's own tasks.
			qiangdan_tv.setVisibility(View.INVISIBLE);
		}else{
			// The click listener is attached only in the "0" case, so a task already claimed shows
			// "已抢" and ignores taps.
			if(user.getSfqd().equals("0")){//0可以抢单
				qiangdan_tv.setText("抢单");
				qiangdan_tv.setBackgroundResource(R.drawable.shape_btn);
				this.findViewById(R.id.time_qiangdan).setOnClickListener(this);
			}else{
				qiangdan_tv.setText("已抢");
				qiangdan_tv.setBackgroundResource(R.drawable.unshape_btn);
			}
		}
		//包含兼职，公益，旅行，运动，交友，学习，娱乐
		switch (Integer.parseInt(user.getTaskNameArray())) {
		// Type codes 1 to 7 each pick an icon and a label; any other value leaves both as the
		// layout defines them.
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
		
		// An empty image URL falls back to the bundled default head picture instead of calling the
		// image loader.
		if(!user.getUserHeadImg().isEmpty()){
			ImageLoader.getInstances(context).DisplayImage(user.getUserHeadImg(), headImage);
    	}else{
    		headImage.setImageResource(R.drawable.user_head);
    	}
    	this.findViewById(R.id.common_back_btn).setOnClickListener(this);
    	this.findViewById(R.id.common_title_right_image).setOnClickListener(this);
    	rep_btn.setOnClickListener(this);
    	headAdapter=new HeadAdapter(this,headList);
    	gview.setAdapter(headAdapter);
    	gview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the grid from scrolling by drag, while down and up
				// events still pass through, so item taps keep working.
				return event.getAction()==MotionEvent.ACTION_MOVE?true:false;
			}
		});
    	gview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(TimeDtlActivity.this,UserDtlActivity.class);
				// position matches headset because headList and headset are appended from the same
				// reply in the same order.
				intent.putExtra("userId", headset.get(position).getUserid());
				intent.putExtra("name", headset.get(position).getNickName());
				startActivity(intent);
				Log.e("position", position+"");
			}});
    	//初始化列表
    	repListAdapter=new TimeRepDtlAdapter(this,repList);
    	repListView.setAdapter(repListAdapter);
	}
	
	/**
	 * 查询任务评论列表
	 * 参数：taskid 任务id
	 * 参数：state 2评论
	 */
	private void getTaskEvaluationList3(String taskid){
		// State "2" selects comments; addTaskEvaluation sends the same state, so new entries
		// belong to this list.
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE, "GetTaskEvaluationList3");
		soapParam.addProperty("taskid", taskid);
		soapParam.addProperty("state", "2");
		
		handler = new MyHandler(){
			@Override
			public void success(Message msg) {
				// The reply is read before getReceiveTaskList2 runs, because that call replaces
				// soapMgr and handler with a new request.
				String jsonStr=soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				getReceiveTaskList2(user.getId());
				try {
					JSONArray ja1=new JSONArray(jsonStr);
		        	JSONObject jo1=(JSONObject) ja1.get(0);
					// A false Result stops here without touching the list. If the string is not a
					// JSON array, the catch is empty and Gson still parses the same string below.
					if(!jo1.getBoolean("Result")){
						return ;
					}	
		        }catch (JSONException e){
		        }
				Gson gson=new Gson();
				Type listType = new TypeToken<ArrayList<GetTaskEvaluationList3Response>>(){}.getType();
				// Gson maps every element of the reply array, the one carrying Result included,
				// into comment objects that are appended after the ones already shown.
				ArrayList<GetTaskEvaluationList3Response> tempList=gson.fromJson(jsonStr, listType);
				repList.addAll(tempList);
				repListAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}};
		// The request is handed to SoapMgr together with this handler; success reads the reply
		// back through this same soapMgr field.
		soapMgr = new SoapMgr(this, null, null, "GetTaskEvaluationList3"
				, soapParam, handler, true, true);
	}
	/***
	 * 添加评论
	 * 参数：json{"userid": 6, "taskid": 32,"content": "快点"}
	 */
	private void addTaskEvaluation(String jsonStr){
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE
				, "AddTaskEvaluation");
		// The caller passes the request as a one-element JSON array string, and it goes out as the
		// single "json" property.
		soapParam.addProperty("json", jsonStr);
		handler = new MyHandler(){
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					JSONArray ja1=new JSONArray(jsonStr);
		        	JSONObject jo1=(JSONObject) ja1.get(0);
					if(!jo1.getBoolean("Result")){
						T.showShort(TimeDtlActivity.this,"发布咨询信息失败");
						return ;
					}	
		        }catch (JSONException e){
		        }
				Gson gson=new Gson();
				Type listType = new TypeToken<ArrayList<GetTaskEvaluationList3Response>>(){}.getType();
				ArrayList<GetTaskEvaluationList3Response> tempList=gson.fromJson(jsonStr, listType);
				// The first returned comment gets the logged-in user's nickname before it is
				// appended, so the new entry shows its author in the list.
				tempList.get(0).setNickName(MyApplication.getInstance().getLoginUserInfo().getNickName());
				repList.addAll(tempList);
				repListAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}};
		soapMgr = new SoapMgr(this, null, null, "AddTaskEvaluation"
				, soapParam, handler, true, true);
	}
	
	/**
	 * 根据任务id查询领取人列表
	 */
	private void getReceiveTaskList2(String taskid){ 
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE
				, "GetReceiveTaskList2");
		// Top is sent as the number 5 and Page as the string "1"; the reply fills the head grid
		// once.
		soapParam.addProperty("Top", 5);
		soapParam.addProperty("Page", "1");
		soapParam.addProperty("taskid", taskid);
		
		handler = new MyHandler(){
			@Override
			public void success(Message msg) {
				String jsonStr=soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					JSONArray ja1=new JSONArray(jsonStr);
		        	JSONObject jo1=(JSONObject) ja1.get(0);
					if(!jo1.getBoolean("Result")){
						return ;
					}
		        }catch (JSONException e){
		        }
				Gson gson=new Gson();
				Type listType = new TypeToken<ArrayList<GetReceiveTaskList2Response>>(){}.getType();
				ArrayList<GetReceiveTaskList2Response> tempList=gson.fromJson(jsonStr, listType);
				// Each claimant adds one entry to all four parallel lists, keeping them
				// index-aligned; e.g. three claimants grow every list by three.
				for (int i = 0; i < tempList.size(); i++) {
					   headList.add(tempList.get(i).getUserHeadImage());
					   addtime.add(tempList.get(i).getAddTime());
					   nickName.add(tempList.get(i).getNickName());
					   userId.add(tempList.get(i).getUserid());
				}
				headset.addAll(tempList);
				headAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
				
			}};
		soapMgr = new SoapMgr(this, null, null, "GetReceiveTaskList2"
				, soapParam, handler, false, true);
	}
	
	/**
	 * 添加领取任务人 
	 */
	private void addReceiveTask(String taskid){ 
		// The claim body carries the task id, the logged-in user id, receiveState "0" and
		// boolReservation as the string "false"; a put failure is only printed, and the body is
		// still sent.
		JSONObject jo=new JSONObject();
		try {
			jo.put("taskid", taskid);
			jo.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			jo.put("receiveState", "0");
			jo.put("boolReservation", "false");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json=jo.toString();
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE
				, "AddReceiveTask");
		soapParam.addProperty("json", json);
		
		handler = new MyHandler(){
			@Override
			public void success(Message msg) {
				String jsonStr=soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("Str", jsonStr);
				try {
					JSONArray ja1=new JSONArray(jsonStr);
		        	JSONObject jo1=(JSONObject) ja1.get(0);
					// This reply's Result is read as an int, and 0 means the claim was refused,
					// unlike the boolean check in the other handlers.
					if(jo1.getInt("Result")==0){
						return ;
					}
		        }catch (JSONException e){
		        	e.printStackTrace();
		        }
				isReceive=true;
				qiangdan_tv.setText("已抢");
				// The count is derived from the qdrs value the page was opened with, so "3"
				// displays as 4 after a successful claim.
				int currentQdrs=Integer.parseInt(user.getQdrs());
				((TextView)TimeDtlActivity.this.findViewById(R.id.sucees_tv)).setText((currentQdrs+1)+"");
				qiangdan_tv.setBackgroundResource(R.drawable.unshape_btn);
			}

			@Override
			public void failed(Message msg) {
			}};
		soapMgr = new SoapMgr(this, null, null, "AddReceiveTask"
				, soapParam, handler, true, true);
	}
   /**
    * 实现点击事件
    */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back_btn:
			close();
			break;
		case R.id.common_title_right_image:
			share = new SharePopupWindow(this, itemsOnClick);
			// The popup is anchored at the bottom centre of the root layout, and its buttons route
			// to itemsOnClick.
			share.showAtLocation((View) findViewById(R.id.time_dtl_ly), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.user_info_header_img:
			Intent intent=new Intent(this,UserDtlActivity.class);
			intent.putExtra("name", user.getNickName());
			intent.putExtra("userId", user.getUserid());
			startActivity(intent);
			break;
		case R.id.time_qiangdan:
			// Repeats the ownership check from initView before sending a claim for the current
			// user.
			if(!user.getUserid().equals(MyApplication.getInstance().getLoginUserInfo().getUserid())){
				addReceiveTask(user.getId());
			}
			break;
		case R.id.rep_btn:
			// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
			if(!rep_et.getText().toString().trim().equals("")){
				AddTaskEvaluationRequest request=new AddTaskEvaluationRequest();
				request.setTaskid(user.getId());
				request.setUserid(MyApplication.getInstance().getLoginUserInfo().getUserid());
				request.setContent(rep_et.getText().toString());
				request.setState("2");
				request.setScore("0");
				Gson gson=new Gson();
				// The request is wrapped in brackets to form the one-element JSON array; the field
				// is cleared right after sending, without waiting for the reply.
				addTaskEvaluation("["+gson.toJson(request)+"]");
				rep_et.setText("");
			}else{
				T.showShort(this, "请输入内容");
			}
			break;
		case R.id.head_list_img://跳转查看全部
		    Intent i=new Intent();
			i.setClass(TimeDtlActivity.this, HeadImgListActivity.class);
			// The four parallel lists are sent as separate extras; their shared indexes let the
			// next screen pair picture, time, name and id.
			i.putStringArrayListExtra("headList", headList);
			i.putStringArrayListExtra("addtime", addtime);
			i.putStringArrayListExtra("nickName", nickName);
			i.putStringArrayListExtra("userId", userId);
			startActivity(i);
			break;	
		default:
			break;
		}
	}
	/** 关闭页面 */
	private void close() {
		// 点击返回按钮时，带入isReceive的值与position
		Intent intent = new Intent();
		// Echoes the caller's "position" extra back (-1 when absent), alongside isReceive, so the
		// caller can update that row.
		int position=getIntent().getIntExtra("position", -1);
		intent.putExtra("position", position);
		/**判断该页面是否领取目标*/
		intent.putExtra("isReceive", isReceive);
		setResult(RESULT_OK, intent);// RESULT_OK为Activity系统常量，状态码为-1
		finish();
	}
	/** 返回监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through close() so the result Intent is set; any open dialog from Util
		// is dismissed first, and true is returned to consume the event.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Util.dismissDialog();
			close();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
/************************************分享事件************************************/
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before any branch runs, so it closes whichever item was
			// tapped.
			share.dismiss();
			final Bundle params = new Bundle();
			switch (v.getId()) {
			case R.id.im1:
				// With shareType 5 the logo is passed as imageLocalUrl, otherwise as imageUrl;
				// req_type then sends the same shareType value.
				if(shareType == 5){
					params.putString("imageLocalUrl","http://www.app.example/images/icon/PageTitleLogo.jpg"); 
				}else{
					params.putString("imageUrl","http://www.app.example/images/icon/PageTitleLogo.jpg"); 
				}
				
				params.putInt("req_type", shareType);//请求信息类型
				params.putString("title", "约时间");//分享出的消息的标题
				params.putString("summary", "P2P时间交易平台");//分享出消息的摘要信息
				params.putString("appName", "约时间");//应用名称
				params.putInt("cflag", mExtraFlag);//分享的附加类型 
				params.putString("targetUrl", "http://www.app.example/mobile/index.html");//跳转的目的地址
				doShareToQQ(params);
				break;
			case R.id.im2:
				// Sets shareType to 6 before building the Qzone request, and that value stays in
				// the field for later QQ shares; Qzone takes the images as a string list.
				shareType = 6;
				params.putInt("req_type", shareType );//请求信息类型
				params.putString("title", "约时间");//分享出的消息的标题
				params.putString("summary", "P2P时间交易平台");//分享出消息的摘要信息
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add("http://www.app.example/images/icon/PageTitleLogo.jpg");
				params.putStringArrayList("imageUrl", imageUrls);//分享要展示到空间的图片列表
				doShareToQzone(params);
				break;
			case R.id.im3:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.app.example/mobile/index.html";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "约时间";
				msg.description = "P2P时间交易平台";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
				req.message = msg;
				// WXSceneSession sends to a single chat, which is the only difference from the im4
				// branch below, which uses WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				break;
			case R.id.im4:		
				WXWebpageObject webpage1 = new WXWebpageObject();
				webpage1.webpageUrl = "http://www.app.example/mobile/index.html";
				WXMediaMessage msg1 = new WXMediaMessage(webpage1);
				msg1.title = "约时间";
				msg1.description = "P2P时间交易平台";
				Bitmap thumb1 = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				msg1.thumbData = Util.bmpToByteArray(thumb1, true);
				SendMessageToWX.Req req1 = new SendMessageToWX.Req();
				req1.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
				req1.message = msg1;
				// Same webpage message as im3, but the Timeline scene posts it to the user's feed.
				req1.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req1);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * qq分享
	 * @param params
	 */
	protected void doShareToQQ(final Bundle params) {
		// The share call is posted to the main handler and skipped when mTencent is null.
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (null != mTencent)
					mTencent.shareToQQ(TimeDtlActivity.this, params, qqShareListener);
					
			}
		});
	}
	/********************************微信********************************************/
	protected String buildTransaction(final String type) {
        // Builds a transaction id from the type plus the current millisecond clock, e.g. "webpage"
        // followed by that number; a null type yields the number alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type +String.valueOf(System.currentTimeMillis());
    }
	/****************************** qq空间********************************************/
    /**
     * qq空间分享
     * @param params
     */
	protected void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (null != mTencent)
					mTencent.shareToQzone(TimeDtlActivity.this, params, qZoneShareListener);
			}
		});
	}
	/**
	 * 分享回调
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// Cancel is only reported when shareType is not 5; complete and error are always
			// shown.
			if (shareType != 5) {
				Util.toastMessage(TimeDtlActivity.this, "onCancel: ");
			}	
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(TimeDtlActivity.this, "onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
				Util.toastMessage(TimeDtlActivity.this, "onError: " + e.errorMessage, "e");
		}
	};
	//qzone
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(TimeDtlActivity.this, "onCancel: ");	
		}
		
		@Override
		public void onError(UiError e) {
			Util.toastMessage(TimeDtlActivity.this, "onError: " + e.errorMessage, "e");
		}
		
		@Override
		public void onComplete(Object response) {
			Util.toastMessage(TimeDtlActivity.this,"onComplete: " + response.toString());
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resources are released only when mTencent exists; Util.release() is tied to that same
		// check.
		if (mTencent != null) {
			mTencent.releaseResource();
			Util.release();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 with RESULT_OK is acted on; every other result is ignored.
		if(requestCode==2 && resultCode==RESULT_OK){
			MainActivity main=new MainActivity();
			main.mTabHost.setCurrentTab(1);
		}
	}
}
