/*
 * Shows one released task, passed in the launching Intent as "userInfo", and fills the header
 * views from it. It then loads the task's comments and participant head images over SOAP in
 * sequence: the comments request's success handler starts the participants request, and both reuse
 * the soapMgr and handler fields. Tapping the grab button posts AddReceiveTask; on success the
 * button is switched to its done state and isReceive is set, which close() hands back to the
 * caller along with the original position. The title share icon opens a popup whose items share a
 * fixed page to QQ, Qzone, WeChat chat or WeChat timeline.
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
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 发布 ----  我收到的抢单详情
 * */
public class MyPublishTaskInfoActivity extends Activity implements OnClickListener{
	
	// 腾讯QQ 接口
	public static Tencent mTencent;
	/**
	 * App id used only when the shared static mTencent is still null; later instances of this
	 * activity reuse that client.
	 */
	public static String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Sent as the QQ "cflag" extra; it stays zero because nothing in this class changes it.
	 */
	private int mExtraFlag = 0x00;
	
	private ArrayList<GetReleaseTaskListResponse> list = new ArrayList<GetReleaseTaskListResponse>();
	/**
	 * Task record from the Intent. initView and every request read it, so onCreate needs the
	 * "userInfo" extra to be present.
	 */
	private GetReleaseTaskListResponse user;
	private Context context = MyPublishTaskInfoActivity.this;
	private Button rep_btn;
	private ImageView headImage;
	private TextView qiangdan_tv;
	private EditText rep_et;
	private TextView mission;
	private GridView gview;
	private ListView repListView;
	private TimeRepDtlAdapter repListAdapter;
	private ArrayList<GetTaskEvaluationList3Response> repList = new ArrayList<GetTaskEvaluationList3Response>();
	private ArrayList<String> headList = new ArrayList<String>();
	
	// 网络连接
	private SoapMgr soapMgr;
	/**
	 * Each request method replaces this handler before building its SoapMgr, so the field holds
	 * the most recently created one.
	 */
	private MyHandler handler;
	private HeadAdapter headAdapter;
	/**
	 * Set true only after AddReceiveTask succeeds; close() returns it to the caller as
	 * "isReceive".
	 */
	private boolean isReceive = false;
	
	private SharePopupWindow share; 
	/**
	 * Holds 0 until the Qzone item sets it to 6. The QQ friend item sends whatever value it holds,
	 * so a QQ share made after a Qzone share sends 6.
	 */
	private int shareType;
	
	// 微信分享
	private static String WXAppId = "YOUR_WX_APP_ID";
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_time_dtl);
		if (getIntent() != null) {
			user = (GetReleaseTaskListResponse) getIntent().getSerializableExtra("userInfo");
		}

		//qq分享
		if(mTencent == null){
	    	mTencent = Tencent.createInstance(mAppid, this);
	    }
	    //微信分享
		api = WXAPIFactory.createWXAPI(MyPublishTaskInfoActivity.this, WXAppId);
		
		initView();
		// Runs after initView, because its success handler writes into repList and notifies
		// repListAdapter, which initView creates.
		getTaskEvaluationList3(user.getId());
	}
	
	private void initView() {
		mission = (TextView) findViewById(R.id.text_missoin1);
		rep_et = (EditText) findViewById(R.id.rep_et);
		rep_btn = (Button) findViewById(R.id.rep_btn);
		gview = (GridView) findViewById(R.id.head_gridView);
		repListView = (ListView) findViewById(R.id.time_item_rep);
		qiangdan_tv = (TextView) findViewById(R.id.time_qiangdan);
		
		headImage = (ImageView) findViewById(R.id.user_info_header_img);
		ImageView typeImg = (ImageView) findViewById(R.id.time_dtl_type_img1);
		((TextView) findViewById(R.id.time_dtl_currency)).setText(user.getTaskMoney().split("\\.")[0]);
		((TextView) findViewById(R.id.time_dtl_time)).setText(DateUtils.timeLogic(user.getAddTime()));
		((TextView) findViewById(R.id.time_dtl_descripe)).setText(user.getTaskDescription());
		((TextView) findViewById(R.id.time_dtl_starttime)).setText(DateUtils.dateToString3(user.getStartTime(), "yyyy/MM/dd HH:mm:ss"));
		((TextView) findViewById(R.id.time_dtl_endtime)).setText(DateUtils.dateToString3(user.getEndTime(), "yyyy/MM/dd HH:mm:ss"));
		((TextView) findViewById(R.id.time_dtl_need_person)).setText(user.getPeopleNumber());
		((TextView) findViewById(R.id.sucees_tv)).setText(user.getQdrs());
		((TextView) findViewById(R.id.time_dtl_name)).setText(user.getNickName());
		((TextView) findViewById(R.id.time_dtl_city)).setText(user.getCity());
		
		// Any value other than "0" shows the done state and leaves time_qiangdan without a click
		// listener, so onClick's grab case can only fire for tasks that have not been grabbed yet.
		if (user.getSfqd().equals("0")) {
			qiangdan_tv.setText("抢单");
            qiangdan_tv.setBackgroundResource(R.drawable.shape_btn);
            // 尚未抢单时才响应点击
            findViewById(R.id.time_qiangdan).setOnClickListener(this);
		} else {
			qiangdan_tv.setText("已抢");
	        qiangdan_tv.setBackgroundResource(R.drawable.unshape_btn);
		}
		
		// Type codes 1 to 7 choose the icon and label; other numbers leave the layout defaults,
		// and a non-numeric value makes parseInt throw.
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
		default:
			break;
		}
		// An empty head image URL falls back to the bundled default avatar instead of calling the
		// loader.
		if (!user.getUserHeadImg().isEmpty()) {
			ImageLoader.getInstances(context).DisplayImage(user.getUserHeadImg(), headImage);
			
		} else {
			headImage.setImageResource(R.drawable.user_head);
		}
		
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.common_title_right_image).setOnClickListener(this);
		rep_btn.setOnClickListener(this);
		
		// Both adapters are given the same list objects that the request handlers later append to,
		// so calling notifyDataSetChanged is enough to refresh them.
		headAdapter = new HeadAdapter(this, headList);
		gview.setAdapter(headAdapter);
		
		repListAdapter = new TimeRepDtlAdapter(this, repList);
		repListView.setAdapter(repListAdapter);
	}

	/** 获取此条任务的评论内容 
	 * @param taskid */
	private void getTaskEvaluationList3(String taskid) {
		// Asks for this task's evaluations with state "2"; the reply's first property is read as a
		// JSON array string.
		SoapObject soapParam=new SoapObject(MyApplication.getInstance().NAMESPACE, "GetTaskEvaluationList3");
		soapParam.addProperty("taskid", taskid);
		soapParam.addProperty("state", "2");
		
		handler=new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				// The participants request starts here before the result flag is checked, so head
				// images load even when there are no comments.
				getReceiveTaskList2(user.getId());
				try {
					// A reply such as [{"Result":false}] shows the toast and stops. If the first
					// element has no Result key, getBoolean throws JSONException, which is
					// ignored, and the array is parsed as comment records.
					boolean result = ((JSONObject) new JSONArray(jsonStr).get(0)).getBoolean("Result");
					if (!result) {
						T.showShort(MyPublishTaskInfoActivity.this, "无咨询记录");
						return ;
					}
				} catch (JSONException e1) {
				}
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetTaskEvaluationList3Response>>(){}.getType();
				ArrayList<GetTaskEvaluationList3Response> tempList
						= gson.fromJson(jsonStr, listType);
				
				// Records are appended, not replaced, so each successful reply adds to what is
				// already shown.
				repList.addAll(tempList);
				repListAdapter.notifyDataSetChanged();
			}
			@Override
			public void failed(Message msg) {
			}
		};
		// The success handler reads soapMgr, so this field must still point to this instance when
		// the reply arrives. The first boolean flag here is true, while getReceiveTaskList2 passes
		// false.
		soapMgr = new SoapMgr(this, null, null, "GetTaskEvaluationList3", soapParam, handler, true, true);
	}
	
	/** 获取参加此任务的记录
	 * 
	 * @param taskid */
	private void getReceiveTaskList2(String taskid) {
		SoapObject soapParam=new SoapObject(MyApplication.getInstance().NAMESPACE, "GetReceiveTaskList2");
		// Top is sent as an int and Page as a string.
		soapParam.addProperty("Top", 5);
		soapParam.addProperty("Page", "1");
		soapParam.addProperty("taskid", taskid);
		
		handler=new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					boolean result = ((JSONObject) new JSONArray(jsonStr).get(0)).getBoolean("Result");
					if (!result) {
						T.showShort(MyPublishTaskInfoActivity.this, "无咨询记录");
						return ;
					}
				} catch (JSONException e1) {
				}
				
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetReceiveTaskList2Response>>(){}.getType();
				ArrayList<GetReceiveTaskList2Response> tempList
						= gson.fromJson(jsonStr, listType);
				// Only each participant's head image URL is kept, in reply order; they are
				// appended to headList on each successful call.
				for (int i = 0; i < tempList.size(); i++) {
					headList.add(tempList.get(i).getUserHeadImage());
				}
				headAdapter.notifyDataSetChanged();
			}
			@Override
			public void failed(Message msg) {
			}
		};
		// This SoapMgr replaces the comments request's instance in the shared field, which is safe
		// because this call is made from that request's success handler.
		soapMgr = new SoapMgr(this, null, null, "GetReceiveTaskList2", soapParam, handler, false, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			close();
			break;
		case R.id.common_title_right_image:
			// A new popup is built on each tap, and its items use itemsOnClick.
			share = new SharePopupWindow(this, itemsOnClick);
			share.showAtLocation((View) findViewById(R.id.time_dtl_ly), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.time_qiangdan:
			addReceiveTask(user.getId());
			break;
		default:
			break;
		}
	}
	
	//为弹出窗口实现监听类
	 private OnClickListener  itemsOnClick = new OnClickListener(){
		public void onClick(View v) {
			// The popup is dismissed first, so every item, including unknown ids, closes it.
			share.dismiss();
			Bundle params = new Bundle();
			switch (v.getId()) {
			//分享到QQ
			case R.id.im1:
				// shareType is 0 here unless a Qzone share already set it to 6.
				params.putInt("req_type", shareType);
				params.putString("title", "约时间");
				params.putString("summary",  "P2P时间交易平台");
				params.putString("appName",  "约时间");
				params.putInt("cflag", mExtraFlag);
				params.putString("targetUrl", "http://www.share.example/mobile/index.html");
				doShareToQQ(params);
				break;
			//分享到微信
			case R.id.im3:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.share.example/mobile/index.html";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "约时间";
				msg.description = "P2P时间交易平台";
				Bitmap thumb = BitmapFactory.decodeResource(MyPublishTaskInfoActivity.this.getResources(), 
																		R.drawable.send_music_thumb);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				// The activity finishes straight after handing the request to WeChat, without
				// going through close(), so no result is set for the caller.
				finish();
				break;
			//分享到QQ空间
			case R.id.im2:
				// The value 6 is also kept for later QQ friend shares, because shareType is a
				// field.
				shareType = 6;
				params.putInt("req_type", shareType);
				params.putString("title", "约时间");
				params.putString("summary", "P2P时间交易平台");
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add("http://img3.douban.com/lpic/s3635685.jpg");
				params.putStringArrayList("imageUrl", imageUrls);
				doShareToQzone(params);
				break;
			// 分享到微信朋友圈
			case R.id.im4:
				WXWebpageObject webpage1 = new WXWebpageObject();
				webpage1.webpageUrl = "http://www.share.example/mobile/index.html";
				WXMediaMessage msg1 = new WXMediaMessage(webpage1);
				msg1.title = "约时间";
				msg1.description = "P2P时间交易平台";
				Bitmap thumb1 = BitmapFactory.decodeResource(MyPublishTaskInfoActivity.this.getResources(), 
																		  R.drawable.send_music_thumb);
				msg1.thumbData = Util.bmpToByteArray(thumb1, true);

				SendMessageToWX.Req req1 = new SendMessageToWX.Req();
				req1.transaction = buildTransaction("webpage");
				req1.message = msg1;
				req1.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req1);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	//QQ好友分享回调
	IUiListener qqShareListener = new IUiListener() {
	        @Override
	        public void onCancel() {
	            // The cancel toast is skipped only when shareType is 5, a value this class never
	            // assigns, so it is always shown here.
	            if (shareType != 5) {
	            	Util.toastMessage(MyPublishTaskInfoActivity.this, "onCancel: ");
	            }
	        }
	        @Override
	        public void onComplete(Object response) {
	        	Util.toastMessage(MyPublishTaskInfoActivity.this, "onComplete: " + response.toString());
	        }
	        @Override
	        public void onError(UiError e) {
	        	Util.toastMessage(MyPublishTaskInfoActivity.this, "onError: " + e.errorMessage, "e");
	        }
	    };
	    //QQ空间分享回调
	    IUiListener qZoneShareListener = new IUiListener() {
	        @Override
	        public void onCancel() {
	        	Util.toastMessage(MyPublishTaskInfoActivity.this, "onCancel: ");
	        }
	        @Override
	        public void onError(UiError e) {
	        	Util.toastMessage(MyPublishTaskInfoActivity.this, "onError: " + e.errorMessage, "e");
	        }
	        @Override
	        public void onComplete(Object response) {
	        	Util.toastMessage(MyPublishTaskInfoActivity.this, "onComplete: " + response.toString());
	        }
	    };
	    
	    protected String buildTransaction(final String type) {
			// Because of operator precedence, a non-null type is concatenated with the current
			// millisecond count, for example "webpage" followed by the timestamp digits; null
			// gives the timestamp alone.
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
					+ System.currentTimeMillis();
		}
	    
	    protected void doShareToQQ(final Bundle params) {
	        // The share call is posted to the main handler and skipped if the Tencent client was
	        // never created.
	        ThreadManager.getMainHandler().post(new Runnable() {
	            @Override
	            public void run() {
	                if (null != mTencent) {
	                    mTencent.shareToQQ(MyPublishTaskInfoActivity.this, params, qqShareListener);
	                }
	            }
	        });
	    }
	    
	    protected void doShareToQzone(final Bundle params) {
	        // Same pattern as doShareToQQ, but reports through qZoneShareListener.
	        ThreadManager.getMainHandler().post(new Runnable() {
	            @Override
	            public void run() {
	                if (null != mTencent) {
	                    mTencent.shareToQzone(MyPublishTaskInfoActivity.this, params, qZoneShareListener);
	                }
	            }
	        });
	    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Util.release runs only when a Tencent client exists. mTencent itself stays assigned, so
		// the next onCreate reuses it.
		if (mTencent != null) {
			mTencent.releaseResource();
			Util.release();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == RESULT_OK) {
			MainActivity main = new MainActivity();
			main.mTabHost.setCurrentTab(1);
		}
	}
	
	/** 返回结果并关闭页面 */
	private void close() {
		Intent intent = new Intent();
		// The caller's "position" extra is echoed back, with -1 when the caller did not provide
		// one.
		intent.putExtra("position", getIntent().getIntExtra("position", -1));
		intent.putExtra("isReceive", isReceive);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
     *  当用户点击手机上的返回键时，退出当前Activity
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it follows the same path as the title back button and
		// returns the result, after Util.dismissDialog is called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Util.dismissDialog();
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 新增抢单 
	 * @param taskid */
	private void addReceiveTask(String taskid) {
		// The grab record pairs this task with the logged-in user's id, sending receiveState "0"
		// and the string "false" for boolReservation.
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskid", taskid);
			jo.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			jo.put("receiveState", "0");
			jo.put("boolReservation", "false");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = jo.toString();
		
		SoapObject soapParam=new SoapObject(MyApplication.getInstance().NAMESPACE, "AddReceiveTask");
		soapParam.addProperty("json", json);
		
		handler=new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("Str", jsonStr);
				try {
					// Result is read as an int here. Only 0 counts as failure; any other value, or
					// a JSONException, falls through and marks the task as grabbed.
					int result = ((JSONObject) new JSONArray(jsonStr).get(0)).getInt("Result");
					if (result == 0) {
						T.showShort(context, "抢单失败");
						return ;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// isReceive is set to true even though the button has no listener left.
				isReceive = true;
				qiangdan_tv.setText("已抢");
	            qiangdan_tv.setBackgroundResource(R.drawable.unshape_btn);
			}
			@Override
			public void failed(Message msg) {
			}
		};
		// Built with context, the activity itself, unlike the other two requests, which pass this.
		soapMgr = new SoapMgr(context, null, null, "AddReceiveTask", soapParam, 
										handler, true, true);
	}
	
}
