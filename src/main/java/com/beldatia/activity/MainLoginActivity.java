/*
 * Starts the app and, when the stored flag "b_is_login" is true, logs back in on its own: initData
 * shows a progress dialog and passes the stored account and password to login, which sends a
 * GetLoginUserInfo SOAP request. On a usable reply, login saves the first user to MyApplication
 * and to preferences, then loginIM signs in to the chat service and opens MainActivity. The
 * progressDialog field is created only on that path and each callback dismisses it. Otherwise the
 * two buttons open the login or register screens for a result, and this screen closes if the child
 * sends back "isNeedClose" as true.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.LoginUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * 应用程序Activity 主Activity
 */
public class MainLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Clicks on both buttons reach onClick, which tells them apart by view id.
	 */
	private Button loginBtn;
	private Button registerBtn;
	/**
	 * The success handler in login reads the server reply through this field, so login assigns it
	 * when it builds the request.
	 */
	private SoapMgr soapMgr;
	/**
	 * Non-null only after initData takes the stored-login branch; login and loginIM are reached
	 * only from there.
	 */
	private ProgressDialog progressDialog;
	private String loginUserName;
	private String loginPassword;
	/**
	 * Set only inside the login success handler; initData uses its own local of the same name.
	 */
	private SharedPreferences userPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_home);

		// Scales the inflated view tree, so it runs after setContentView.
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.reg_btn);
		registerBtn.setOnClickListener(this);

		initData();
	}

	private void initData() {
		SharedPreferences userPref = PreferenceUtil.getUserInfoPref(this);
		// The stored login is replayed only when this flag is true; a fresh install falls back to
		// false and shows the two buttons.
		boolean isLogin = userPref.getBoolean(
				"b_is_login", false);
		if (isLogin) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("请稍候");
			progressDialog.setMessage("登录中...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Empty-string defaults mean a missing value is still sent to the server rather than
			// skipping the request.
			loginUserName = userPref.getString(
					"str_useraccount", "");
			loginPassword = userPref.getString("passWord",
					"");
			login(loginUserName,loginPassword); 
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.login_btn:
			Intent intent = new Intent(this, LoginActivity.class);
			// Request codes 10 and 20 are the ones onActivityResult checks.
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.bottom_to_top, 0);
			break;
		case R.id.reg_btn:
			Intent intentR = new Intent(this, RegisterActivity.class);
			startActivityForResult(intentR, 20);
			overridePendingTransition(R.anim.bottom_to_top, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled child or one returning no Intent leaves this screen open.
		if (resultCode == RESULT_OK && data!=null) {
			if (requestCode == 10 || requestCode == 20) {
				// Either child can close this screen by sending "isNeedClose" as true with
				// RESULT_OK.
				if (data.hasExtra("isNeedClose") && data.getBooleanExtra("isNeedClose", false))
					finish();
			}
		}

	}
	
	private void login(String loginName, String password) {

		SoapObject so = new SoapObject("http://app.webservice.example/", "GetLoginUserInfo");
		so.addProperty("loginName", loginName);
		so.addProperty("passWord", password);
		// Location comes from the extras of the Intent that started this activity; getStringExtra
		// gives null when an extra is absent.
		so.addProperty("longitude", getIntent().getStringExtra("longitude"));
		so.addProperty("latitude", getIntent().getStringExtra("latitude"));

		MyHandler handler = new MyHandler() {
			@Override
			public void success(Message msg) {

				// The first property of the reply is a JSON array, parsed below into a list of
				// LoginUserInfo.
				String info = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Gson gson = new Gson();
		      	Type type = new TypeToken<ArrayList<LoginUserInfo>>(){}.getType();
		      	ArrayList<LoginUserInfo> userinfoList = gson.fromJson(info, type);
		      	// For example, a reply of "[]" or one whose first item has no userid counts as
		      	// wrong credentials: the dialog is closed and no chat login follows.
		      	if (userinfoList.isEmpty() || userinfoList.get(0).getUserid() == null) { // the saved login no longer holds
		      		progressDialog.dismiss();
		      		T.showShort(MainLoginActivity.this, "用户名或者密码错误");
		      		return;
		      	}
		      	MyApplication.getInstance().setLoginUserInfo(userinfoList.get(0));

		      	userPref = PreferenceUtil.getUserInfoPref(MainLoginActivity.this);
		      	// Writes the server's copy of every account field, including passWord, so the next
		      	// start replays the login with these values.
		      	userPref.edit().putString("str_useraccount", userinfoList.get(0).getLoginName())
				   				 .putString("userid", userinfoList.get(0).getUserid())
				   				 .putString("passWord",userinfoList.get(0).getPassWord())
				   				 .putString("registerTime",userinfoList.get(0).getRegisterTime())
				   				 .putString("registerIP",userinfoList.get(0).getRegisterIP())
				   				 .putString("lastLoginIP",userinfoList.get(0).getLastLoginIP())
				   				 .putString("sex",userinfoList.get(0).getSex())
				   				 .putString("birthday",userinfoList.get(0).getBirthday())
				   				 .putString("nickName",userinfoList.get(0).getNickName())
				   				 .putString("realName",userinfoList.get(0).getRealName())
				   				 .putString("personalBgImg",userinfoList.get(0).getPersonalBgImg())
				   				 .putString("school",userinfoList.get(0).getSchool())
				   				 .putString("city",userinfoList.get(0).getCity())
				   				 .putString("address",userinfoList.get(0).getAddress())
				   				 .putString("bindAccount",userinfoList.get(0).getBindAccount())
				   				 .putString("moneySum",userinfoList.get(0).getMoneySum())
				   				 .putString("timeGold",userinfoList.get(0).getTimeGold())
				   				 .putString("taskTag",userinfoList.get(0).getTaskTag())
				   				 .putString("boolAcceptMessage",userinfoList.get(0).getBoolAcceptMessage())
				   				 .putString("longitude",userinfoList.get(0).getLongitude())
				   				 .putString("latitude",userinfoList.get(0).getLatitude())
				   				 .putString("HairEvaluate",userinfoList.get(0).getHairEvaluate())
				   				 .putString("CollectEvaluate",userinfoList.get(0).getCollectEvaluate())
				   				 .putString("telVisible",userinfoList.get(0).getTelVisible())
				   				 .putString("signature",userinfoList.get(0).getSignature())
				   				 .putString("UserHeadImage",userinfoList.get(0).getUserHeadImage())
				   				 .putString("zl",userinfoList.get(0).getZl())
				   				 .putString("hasLogined","true")
				   				 .commit();
		      	
				// The chat account name is the fixed prefix followed by the user id; the progress
				// dialog stays open until loginIM's callback.
				loginIM("yueshijian" + userinfoList.get(0).getUserid(), "YOUR_IM_PASSWORD");
				
			}

			@Override
			public void failed(Message msg) {
				progressDialog.dismiss();
			}
		};

		soapMgr = new SoapMgr(this, null, null, "GetLoginUserInfo", so, handler, true, true);
	}


	
	private void loginIM(final String loginName, final String password){
		EMChatManager.getInstance().login(loginName, password, new EMCallBack() {//回调
			@Override
			public void onSuccess() {

				// The dialog is closed before the screen switch so it does not outlive this
				// activity.
				progressDialog.dismiss();

				MyApplication.getInstance().setHXUserName(loginName);
				MyApplication.getInstance().setHXPassword(password);
				// Conversations are loaded before MainActivity is started.
				EMChatManager.getInstance().loadAllConversations();

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						MyApplication.getInstance().getLoginUserInfo().getNickName());
				// A failed nickname update is only logged; the user still goes to the main screen.
				if (!updatenick) {
					Log.e("MainLoginActivity", "update current user nick fail");
				}
				// 进入主页面
				Intent intent = new Intent(MainLoginActivity.this,MainActivity.class);
				startActivity(intent);
				// Finishing here keeps the back key in MainActivity from returning to this screen.
				finish();

			}

			@Override
			public void onError(final int code, final String message) {

				progressDialog.dismiss();
				
				// The toast is posted through runOnUiThread so it is shown on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_hx_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}

			// Progress reports are ignored.
			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

}
