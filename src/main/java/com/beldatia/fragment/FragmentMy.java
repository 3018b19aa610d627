/*
 * Shows the signed-in user's profile page, routes its tap targets to other screens, and shares a
 * fixed app link to QQ, QQ Zone and WeChat. onActivityCreated creates the QQ and WeChat SDK
 * handles, looks up views through the host activity and starts a GetUserBasic SOAP request, whose
 * success callback fills the list field, the avatar and the nickname. onClick starts activities
 * for most targets; the grade screen needs the loaded list, and the friend target opens a share
 * popup. The popup's item listener builds a Bundle for QQ or QQ Zone, or a WeChat request, and
 * sends it to the matching SDK.
 */
package com.beldatia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.activity.AuthActivity;
import com.beldatia.activity.CommentActivity;
import com.beldatia.activity.CurrencyActivity;
import com.beldatia.activity.FriendActivity;
import com.beldatia.activity.LvyueActivity;
import com.beldatia.activity.MyGradeActivity;
import com.beldatia.activity.MyInfoActivity;
import com.beldatia.activity.MyLabelAct;
import com.beldatia.activity.MyTimeActivity;
import com.beldatia.activity.MyscheduleActivity;
import com.beldatia.activity.PublishActivity;
import com.beldatia.activity.SettingActivity;
import com.beldatia.activity.YuyueActivity;
import com.beldatia.activity.dialog.SharePopupWindow;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.ThreadManager;
import com.beldatia.util.ImageLoader;
import com.beldatia.util.SizeUtil;
import com.beldatia.util.Util;
import com.beldatia.vo.GetUserBasicRespones;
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
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/*
 * 我的；
 */
public class FragmentMy extends Fragment implements View.OnClickListener {

	/**
	 * Kept so the success callback can read the service response from the same SoapMgr that sent
	 * the request.
	 */
	private SoapMgr soapMgr1;

	private String imageURL;

	private MyHandler handler1;

	/**
	 * Null until the first GetUserBasic response arrives; only element 0 is read afterwards.
	 */
	private List<GetUserBasicRespones> list;
	private TextView nickName;
	private SharedPreferences sp;
	private LinearLayout ln;
	/**
	 * Sent to QQ as "cflag"; nothing shown here changes it from 0.
	 */
	private int mExtraFlag = 0;

	/**
	 * Static, so every instance shares one Tencent handle; onActivityCreated creates it only while
	 * it is still null.
	 */
	public static Tencent mTencent;
	public static String mAppid = "YOUR_QQ_APP_ID";
	private SharePopupWindow share;

	private SharedPreferences sp1;

	private IWXAPI api;

	private static String WXAppId = "YOUR_WX_APP_ID";

	/**
	 * Set by the share-popup listener before a QQ or QQ Zone share and read again by
	 * qqShareListener when the user cancels.
	 */
	private int shareType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SizeUtil.AutoSetSize(getResources(), getActivity().getWindow()
				.getDecorView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Views are found through getActivity(), so this runs only after the layout is attached to
		// the host activity; finding them sooner would return null.
		super.onActivityCreated(savedInstanceState);
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, getActivity());
		}
		api = WXAPIFactory.createWXAPI(getActivity(), WXAppId);
		sp1 = getActivity().getSharedPreferences("location",
				Context.MODE_PRIVATE);
		nickName = (TextView) getActivity().findViewById(R.id.nikname_tv);
		// Starts the profile request. The nickName field must be assigned first because the
		// success callback writes to it.
		getUserInfo(MyApplication.getInstance().getLoginUserInfo().getUserid());
		initListener();
	}

	private void initListener() {
		getActivity().findViewById(R.id.setting_iv).setOnClickListener(this);
		getActivity().findViewById(R.id.upote_iv).setOnClickListener(this);

		getActivity().findViewById(R.id.user_detail_layout).setOnClickListener(
				this);

		getActivity().findViewById(R.id.comment_layout).setOnClickListener(
				this);

		getActivity().findViewById(R.id.my_grade_ly).setOnClickListener(this);
		getActivity().findViewById(R.id.currency_layout).setOnClickListener(
				this);
		getActivity().findViewById(R.id.auth_layout).setOnClickListener(this);

		getActivity().findViewById(R.id.myfriend_ly).setOnClickListener(this);
		getActivity().findViewById(R.id.my_publish_tv).setOnClickListener(this);
		getActivity().findViewById(R.id.my_updote_tv).setOnClickListener(this);
		getActivity().findViewById(R.id.yuyue_tv).setOnClickListener(this);
		getActivity().findViewById(R.id.biaoqian_tv).setOnClickListener(this);
		getActivity().findViewById(R.id.myschedule_tv)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.my_time_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_detail_layout:
			intent.setClass(getActivity(), MyInfoActivity.class);
			// Started from the host activity with request code 7, so the result goes to the
			// activity's onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(intent, 7);
			break;
		case R.id.comment_layout:
			intent.setClass(getActivity(), CommentActivity.class);
			startActivity(intent);
			break;
		case R.id.currency_layout:
			intent.setClass(getActivity(), CurrencyActivity.class);
			startActivity(intent);
			break;
		case R.id.my_grade_ly:
			// Before the profile response arrives there is no grade to pass, so the tap does
			// nothing.
			if (list == null) {
				break;
			}
			intent.putExtra("HairEvaluate", list.get(0).getHairEvaluate());
			intent.setClass(getActivity(), MyGradeActivity.class);
			startActivity(intent);
			break;
		case R.id.auth_layout:
			intent.setClass(getActivity(), AuthActivity.class);
			startActivity(intent);
			break;
		case R.id.upote_iv:
			intent.setClass(getActivity(), FriendActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_iv:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.biaoqian_tv:
			intent.setClass(getActivity(), MyLabelAct.class);
			intent.putExtra("isSelect",
					taskTag(MyApplication.getInstance().getLoginUserInfo()
							.getTaskTag()));
			startActivity(intent);
			break;
		case R.id.my_time_tv:
			intent.setClass(getActivity(), MyTimeActivity.class);
			startActivity(intent);
			break;
		case R.id.my_updote_tv:
			intent.setClass(getActivity(), LvyueActivity.class);
			startActivity(intent);
			break;
		case R.id.my_publish_tv:
			intent.setClass(getActivity(), PublishActivity.class);
			startActivity(intent);
			break;
		case R.id.myschedule_tv:
			intent.setClass(getActivity(), MyscheduleActivity.class);
			startActivity(intent);
			break;
		case R.id.yuyue_tv:
			intent.setClass(getActivity(), YuyueActivity.class);
			startActivity(intent);
			break;
		case R.id.myfriend_ly:
			// The popup gets itemsOnClick, and the share field keeps it so that listener can
			// dismiss the popup.
			share = new SharePopupWindow(getActivity(), itemsOnClick);
			share.showAtLocation((View) getActivity().findViewById(R.id.fragment_my_ly), 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	/**
	 * Turns a comma-separated list of 1-based tag numbers into seven flags. For example, "1,3"
	 * sets isSelect[0] and isSelect[2]. An empty string returns all false. A number outside 1..7
	 * throws ArrayIndexOutOfBoundsException, and a piece that is not a number throws
	 * NumberFormatException.
	 */
	private boolean [] taskTag(String taskTag){
		boolean[] isSelect = new boolean[7];
		if(!taskTag.equals("")){
			String[] taskList = taskTag.split(",");
			for(int i = 0; i < taskList.length; i++){
				isSelect[Integer.parseInt(taskList[i])-1] = true;
			}
			return isSelect;
		}
		return isSelect;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fetches the profile again for the current login user and repaints the avatar and nickname
	 * when it returns.
	 */
	public void refresh() {
		getUserInfo(MyApplication.getInstance().getLoginUserInfo().getUserid());
	}

	private void getUserInfo(String userid) {
		SoapObject soapParam = new SoapObject(
				"http://webservice.timeshare.example/", "GetUserBasic");
		soapParam.addProperty("userid", userid);
		// A new handler and SoapMgr are made on each call. The fields then point at the latest
		// request, which is the one the callback reads from.
		handler1 = new MyHandler() {
			@Override
			public void success(Message msg) {
				// Stops if the fragment's view has been destroyed before the response arrived;
				// otherwise the view lookups below would fail.
				if (getView() == null) {
					return;
				}
				SoapObject obj = soapMgr1.getServiceBackSoapObject();
				String jsonStr = obj.getProperty(0).toString();
				Log.e("jsonStr", jsonStr.toString());
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<GetUserBasicRespones>>() {
				}.getType();
				// The first property of the response is a JSON array of user records. Gson fills
				// list with it, and only element 0 is used.
				list = gson.fromJson(jsonStr, listType);
				Log.e("list", list.get(0).toString());
				// The avatar is shown and stored on the login user only when at least one head
				// image exists. Otherwise the current image and stored value stay as they are.
				if (list.get(0).getHeadImages().size() != 0) {
					ImageLoader.getInstances(getActivity()).DisplayImage(
							list.get(0).getHeadImages().get(0).getImageUrl(),
							((ImageView) getActivity().findViewById(
									R.id.my_header_img)));
					MyApplication
							.getInstance()
							.getLoginUserInfo()
							.setUserHeadImage(
									list.get(0).getHeadImages().get(0)
											.getImageUrl());
				}
				nickName.setText(list.get(0).getNickName());
				Log.e("fre", list.get(0).getPersonalBgImg());
			}

			@Override
			public void failed(Message msg) {

			}
		};
		soapMgr1 = new SoapMgr(getActivity(), null, null, "GetUserBasic",
				soapParam, handler1, true, true);
	}

	/**
	 * Dismisses the popup first, then builds a share for the chosen target. Both WeChat targets
	 * send the same web page with a thumbnail from R.drawable.logo and differ only in scene: chat
	 * session or timeline.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			share.dismiss();
			Bundle params = new Bundle();
			switch (v.getId()) {
			case R.id.im1:// qq
				// Setting 1 makes the check below true, so the title, target URL and summary are
				// added and the picture goes under "imageUrl" instead of "imageLocalUrl".
				shareType = 1;
				if (shareType != 5) {
					params.putString("title", "约时间");
					params.putString("targetUrl",
							"http://www.timeshare.example/mobile/index.html");
					params.putString("summary",
							"P2P时间交易平台");
				}
				params.putString(
						shareType == 5 ? "imageLocalUrl"
								: "imageUrl",
						"http://www.timeshare.example/images/icon/PageTitleLogo.jpg");
				params.putString("appName", "约时间");
				params.putInt("req_type", shareType);
				params.putInt("cflag", mExtraFlag);
				doShareToQQ(params);
				break;
			case R.id.im3:// 微信好友
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.timeshare.example/mobile/index.html";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "约时间";
				msg.description = "P2P时间交易平台";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
				// Util.bmpToByteArray gets true as its second argument; this code does not show
				// what that flag does.
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Each request gets a transaction id of "webpage" followed by the current
				// milliseconds, so requests made at different moments get different ids.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				break;
			case R.id.im2:// qq空间
				// QQ Zone takes a list of picture URLs under "imageUrl", unlike the single string
				// used in the QQ case.
				shareType = 6;
				params.putInt("req_type", shareType);
				params.putString("title", "约时间");
				params.putString("summary", "P2P时间交易平台");
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls
						.add("http://www.timeshare.example/images/icon/PageTitleLogo.jpg");
				params.putStringArrayList("imageUrl",
						imageUrls);
				doShareToQzone(params);
				break;
			case R.id.im4:// 朋友圈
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
			}

		}
	};

	/**
	 * Reports the QQ share outcome as a toast. The cancel toast is skipped when shareType is 5.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
				Util.toastMessage(getActivity(), "onCancel: ");
			}
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(getActivity(), "onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(getActivity(), "onError: " + e.errorMessage, "e");
		}
	};

	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(getActivity(), "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(getActivity(), "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(getActivity(), "onComplete: " + response.toString());
		}
	};

	/**
	 * Posts the share to the main thread's handler and checks at run time that the shared Tencent
	 * handle exists.
	 */
	protected void doShareToQQ(final Bundle params) {
		// 在主线程进行QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(getActivity(), params, qqShareListener);
				}
			}
		});
	}

	protected void doShareToQzone(final Bundle params) {
		// 在主线程进行QZone分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent
							.shareToQzone(getActivity(), params, qZoneShareListener);
				}
			}
		});
	}

	/**
	 * A null type gives just the millisecond count; otherwise the type is used as a prefix.
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		//  释放资源
		super.onDestroy();
		// Releases the resources of the shared static Tencent handle, which other instances of
		// this fragment also use.
		if (null != mTencent) {
			mTencent.releaseResource();
		}
		Log.e("tag", "tas");
	}
}
