/*
 * Registers a new account with a phone number, a password and a verification code, then logs the
 * user straight in. requestCheckCode stores the code the server returns, and the register button
 * checks the typed code against it on the device before regist sends an MD5 of the password with
 * the last known location. A successful AddUser reply is saved into MyApplication and the user
 * preferences, the user id is set as a JPush tag, and the chat login runs; when that succeeds
 * MainActivity opens. Every exit goes through close(), which returns RESULT_OK with an
 * "isNeedClose" flag.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.Countdown;
import com.beldatia.util.ExampleUtil;
import com.beldatia.util.MD5Utils;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.util.SystemUtil;
import com.beldatia.vo.AddUserRequest;
import com.beldatia.vo.LoginUserInfo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RegisterActivity extends InstrumentedActivity implements View.OnClickListener {
	private static final String TAG = "com.beldatia";
	private Context context = this;
	/**
	 * soapMgr and handler are both replaced on each request. The success callbacks read the reply
	 * from whichever SoapMgr this field holds when they run.
	 */
	private SoapMgr soapMgr;
	private ImageView closeIV;
	private MyHandler handler;
	private Button checkcodeBtn, registerBtn;
	private EditText mobileET, passwordET, checkcodeET;
	private Gson gson = new Gson();
	private ProgressDialog progressDialog;
	private SharedPreferences userPref;
	private MyApplication application;
	/**
	 * Holds the code from the last successful GetSendMessages reply. Because an empty code field
	 * is rejected first, no input can match before a code has arrived.
	 */
	private String requestCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_register);
		initData();
		initView();
	}

	private void initData() {
	}

	private void initView() {
		application = (MyApplication) getApplication();
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		checkcodeBtn = (Button) findViewById(R.id.checkcode_btn);
		checkcodeBtn.setOnClickListener(this);
		closeIV = (ImageView) findViewById(R.id.closeIV);
		closeIV.setOnClickListener(this);
		mobileET = (EditText) findViewById(R.id.mobile_et);
		passwordET = (EditText) findViewById(R.id.password_et);
		checkcodeET = (EditText) findViewById(R.id.checkcode_et);
		// Location starts as soon as the screen is built, so a fix may arrive before registering.
		// Until one does, regist sends the default coordinates.
		baiduLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeIV:
			close();
			break;
		case R.id.checkcode_btn:
			if (mobileET.getText().toString().equals("")) {
				T.showShort(this, "请输入手机号");
				return;
			}
			// Only numbers shorter than 11 characters are rejected here; longer input passes.
			if (mobileET.getText().toString().length() < 11) {
				T.showShort(this, "手机号格式不对");
				return;
			}
			requestCheckCode();
			break;
		case R.id.register_btn:
			// Any exception in the checks or hashing below, not just in MD5Utils, is reported as
			// the password encryption failure.
			try {
				if (mobileET.getText().toString().equals("")) {
					T.show(context, "账号不能为空!", 1000);
					return;
				}
				if (mobileET.getText().toString().length() < 11) {
					T.show(context, "请输入正确的手机号!", 1000);
					return;
				}
				if (checkcodeET.getText().toString().equals("")) {
					T.show(context, "验证码不能为空!", 1000);
					return;
				}
				if (passwordET.getText().toString().equals("")) {
					T.show(context, "密码不能为空!", 1000);
					return;
				}
				// Rejects fewer than 6 characters, so a password of exactly 6 passes.
				if (passwordET.getText().toString().length() < 6) {
					T.show(context, "密码必须大于6位!", 1000);
					return;
				}
				// The typed code is compared on the device with the value from the server reply;
				// the server does not check it at this step.
				if (!checkcodeET.getText().toString().equals(requestCode)) {
					T.show(context, "验证码错误!", 1000);
					return;
				}
				String passwordMD5 = MD5Utils.createMD5(passwordET.getText().toString());
				regist(mobileET.getText().toString(), passwordMD5);
			} catch (Exception e) {
				T.showShort(this, "密码加密失败");
				e.printStackTrace();
			}
			break;
		}
	}

	// 发送验证码
	private void requestCheckCode() {
		SoapObject soapParam = new SoapObject("http://app.webservice.example/", "GetSendMessages");
		soapParam.addProperty("PhoneNumber", mobileET.getText().toString());
		handler = new MyHandler() {
			public void success(Message msg) {
				T.show(context, "验证码已发送到手机！", 1000);
				// The reply's first property is a JSON array whose first object's "Result" is
				// stored as the expected code.
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				JSONArray jsonarray;
				try {
					jsonarray = new JSONArray(json);
					JSONObject obj = jsonarray.getJSONObject(0);
					requestCode = obj.getString("Result");
					// 倒计时
					@SuppressWarnings("unused")
					Countdown countdown = new Countdown(checkcodeBtn, 60, "秒", false);
					// The button is disabled while the Countdown object, built with 60 and "秒", is
					// bound to it.
					checkcodeBtn.setClickable(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void failed(Message msg) {
			}
		};

		soapMgr = new SoapMgr(context, null, null, "GetSendMessages", soapParam, handler, true, true);
	}

	// 注册
	private void regist(String username, String password) {
		SoapObject soapParam = new SoapObject("http://app.webservice.example/", "AddUser");
		String ip = SystemUtil.getIP(context);
		// Registration date as yyyy-MM-dd in the device's default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		// The sex field is always sent as "男". The coordinates are whatever baiduLocation last
		// stored.
		String json = gson.toJson(new AddUserRequest(username, password, ip, date, "男", longitude, latitude));
		// The single request object is wrapped in brackets, so the server receives a one-element
		// JSON array.
		soapParam.addProperty("json", "[" + json + "]");
		handler = new MyHandler() {
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				boolean isResult = false;
				try {
					JSONArray jsonarray = new JSONArray(json);
					JSONObject obj = jsonarray.getJSONObject(0);
					isResult = obj.getBoolean("Result");
					// A false "Result" is shown as an existing account and stops here. A parse
					// error only prints, and processing continues.
					if (!isResult) {
						T.showShort(RegisterActivity.this, "账号已存在!");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					JSONArray jsonarray = new JSONArray(json);
					JSONObject obj = jsonarray.getJSONObject(0);
					// The new user id becomes the JPush tag through setTag.
					String userId = obj.getString("userid");
					setTag(userId);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<LoginUserInfo>>() {
				}.getType();
				// The same reply is parsed again as a list of LoginUserInfo, and its first element
				// becomes the logged-in user.
				List<LoginUserInfo> list = gson.fromJson(json, type);
				MyApplication.getInstance().setLoginUserInfo(list.get(0));
				userPref = PreferenceUtil.getUserInfoPref(RegisterActivity.this);

				// Every field of the new user is copied into the user preferences. userPref is
				// first assigned just above, and loginIM's success callback depends on that.
				userPref.edit().putString("str_useraccount", list.get(0).getLoginName()).putString("userid", list.get(0).getUserid())
						.putString("passWord", list.get(0).getPassWord()).putString("registerTime", list.get(0).getRegisterTime())
						.putString("registerIP", list.get(0).getRegisterIP()).putString("lastLoginIP", list.get(0).getLastLoginIP())
						.putString("sex", list.get(0).getSex()).putString("birthday", list.get(0).getBirthday()).putString("nickName", list.get(0).getNickName())
						.putString("realName", list.get(0).getRealName()).putString("personalBgImg", list.get(0).getPersonalBgImg()).putString("school", list.get(0).getSchool())
						.putString("city", list.get(0).getCity()).putString("address", list.get(0).getAddress()).putString("bindAccount", list.get(0).getBindAccount())
						.putString("moneySum", list.get(0).getMoneySum()).putString("timeGold", list.get(0).getTimeGold()).putString("taskTag", list.get(0).getTaskTag())
						.putString("boolAcceptMessage", list.get(0).getBoolAcceptMessage()).putString("longitude", list.get(0).getLongitude()).putString("latitude", list.get(0).getLatitude())
						.putString("HairEvaluate", list.get(0).getHairEvaluate()).putString("CollectEvaluate", list.get(0).getCollectEvaluate()).putString("telVisible", list.get(0).getTelVisible())
						.putString("signature", list.get(0).getSignature()).putString("UserHeadImage", list.get(0).getUserHeadImage()).putString("zl", list.get(0).getZl()).commit();

				// 弹出登录进度对话框
				progressDialog = new ProgressDialog(RegisterActivity.this);
				progressDialog.setTitle("请稍候");
				progressDialog.setMessage("正在加载中...");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The chat account name is the fixed prefix followed by the new user id.
				loginIM("yueshijian" + list.get(0).getUserid(), "IM_PASSWORD_PLACEHOLDER");
			}

			public void failed(Message msg) {
				// A failed AddUser call closes the screen with isNeedClose false.
				close();
			}
		};

		soapMgr = new SoapMgr(context, null, null, "AddUser", soapParam, handler, true, true);
	}

	// 环信登录
	private void loginIM(String username, String password) {
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				T.showShort(context, R.string.Registered_successfully);
				progressDialog.dismiss();
				// The chat credentials stored here are the typed mobile number and the plain typed
				// password, not the hash sent to AddUser.
				MyApplication.getInstance().setHXUserName(mobileET.getText().toString());
				MyApplication.getInstance().setHXPassword(passwordET.getText().toString());
				// The login flag is written into the same preferences filled in regist.
				userPref.edit().putBoolean("b_is_login", true).commit();
				// 加载所有本地会话
				EMChatManager.getInstance().loadAllConversations();
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.getInstance().getLoginUserInfo().getNickName());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				startActivity(intent);
				// Passing true sets "isNeedClose" to true in the result sent back to the caller.
				close(true);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				// onError switches to the UI thread before it touches the dialog and the toast.
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.Login_hx_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	// 百度定位
	private LocationClient mLocClient;
	/**
	 * Defaults sent with AddUser until the first location callback replaces them.
	 */
	private String longitude = "1.000000"; // 经度
	private String latitude = "1.000000"; // 纬度

	// 定位监听
	private void baiduLocation() {
		mLocClient = new LocationClient(application);
		LocationClientOption option = new LocationClientOption();
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}

			@Override
			public void onReceiveLocation(final BDLocation location) {
				location.getAddrStr();
				// Each coordinate is stored as the string form of a double.
				longitude = location.getLongitude() + "";
				latitude = location.getLatitude() + "";
			}
		});
		option.setOpenGps(true);
		// Asks for coordinates in the bd09ll system; those values are what AddUser receives.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 极光推送以用户id设置标签
	private void setTag(String userId) {
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(userId);
		// The tag set goes through mHandler, the same path the timeout retry uses, so both
		// attempts call JPush the same way.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Created while the activity is constructed, so it runs messages on the looper of the
	 * constructing thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				// 调用 JPush 接口来设置标签。
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
				Log.i("push_erro", "Unhandled msg - " + msg.what);
			}
		}
	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 only logs success. For 6002, if a connection exists the same tags are sent
			// again after 1000 * 60 = 60000 ms, and otherwise a network toast is shown. Any other
			// code is only logged.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					T.show(RegisterActivity.this, "网络异常，请检查网络", 2000);
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	private void close() {
		close(false);
	}

	/**
	 * The result is always RESULT_OK, and only the "isNeedClose" extra tells the caller what
	 * happened. The exit animation is set after finish().
	 */
	private void close(boolean isNeedClose) {
		Intent data = new Intent();
		data.putExtra("isNeedClose", isNeedClose);
		this.setResult(Activity.RESULT_OK, data);
		this.finish();
		overridePendingTransition(0, R.anim.top_to_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through close() so the caller still gets a result, and returning true
		// stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about resume and pause in step with the activity lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the location client that baiduLocation started, so no more location callbacks
		// arrive after the activity is destroyed.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
