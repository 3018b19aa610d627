/*
 * Runs the login screen: while it is open, a location client keeps overwriting the longitude and
 * latitude strings that go out with the login request. On the login button, the phone number is
 * checked, the password is MD5-hashed, and a GetLoginUserInfo SOAP call is sent through SoapMgr
 * with a handler. On a true Result, the handler saves the first returned user into MyApplication
 * and the user-info preferences. It then logs into the chat server, and that callback sets the
 * login flag, opens MainActivity and closes with isNeedClose true. Every exit goes through close,
 * which returns RESULT_OK with that flag.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.beldatia.util.MD5Utils;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.vo.LoginUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends Activity implements View.OnClickListener{
    
    private EditText mobileET;
    private EditText passwordET;
    private Button loginBtn;
    private Button forgetBtn;
    private ImageView closeIV;
    
    private MyHandler handler;
    private SoapMgr soapMgr;
    
    /**
     * Assigned only in the login success handler, then read again by the chat login callback, so
     * it must be set before loginIM runs.
     */
    private SharedPreferences userPref;
    
    private MyApplication application;

    private LocationClient mLocClient;
    /**
     * Sent as-is with the login request; they keep these starting values until the location
     * listener delivers its first fix.
     */
    private String longitude = "1.000000";
    private String latitude ="1.000000";

    private ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        
        setContentView(R.layout.act_login);
        
        application = (MyApplication) getApplication();
        // Started before the views are looked up, so a location fix can arrive before the user
        // taps login.
        baiduLocation();
        
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        
        forgetBtn = (Button) findViewById(R.id.forget_btn);
        forgetBtn.setOnClickListener(this);
        
        closeIV = (ImageView) findViewById(R.id.closeIV);
        closeIV.setOnClickListener(this);
        
        mobileET = (EditText) findViewById(R.id.mobile_et);
        passwordET = (EditText) findViewById(R.id.password_et);
        
        // Must run after the views are found, because it writes into mobileET.
        initData();
    }
    
    private void initData() {
        String accountStr = PreferenceUtil.getUserInfoPref(this).getString("str_useraccount", "");
        // With no saved account, both fields stay empty and the default focus is kept.
        if(accountStr==null||"".equals(accountStr)) {
            return;
        }
        // A saved account fills the phone field, and focus is moved to the password so the user
        // only types that.
        mobileET.setText(accountStr);
        
        //强制获取焦点
        passwordET.setFocusable(true); 
        passwordET.setFocusableInTouchMode(true); 
        passwordET.requestFocus(); 
        passwordET.requestFocusFromTouch();
    }
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
        case R.id.login_btn:
            try {
                if(mobileET.getText().toString().equals("")){
                    T.show(LoginActivity.this, "请输入手机号", 1000);
                    return;
                }
                // Only a length floor is checked: "1380013800" (10 characters) is rejected, and
                // any 11-or-more-character text passes.
                if(mobileET.getText().toString().length() < 11){
                    T.show(LoginActivity.this, "请输入正确格式的手机号!", 1000);
                    return;
                }
                // Any exception thrown in this try, including from login(), ends in the catch
                // below with the "encryption failed" toast.
                String passwordMD5 = MD5Utils.createMD5(passwordET.getText().toString());
                login(mobileET.getText().toString(), passwordMD5);
            } catch (Exception e) {
                T.showShort(LoginActivity.this, "密码加密失败");
                e.printStackTrace();
            }
            break;
        case R.id.forget_btn:
        	i=new Intent();
        	i.setClass(LoginActivity.this, ForgetPasswordActivity.class);
        	// Passes whatever is typed in the phone field, possibly an empty string, to the reset
        	// screen.
        	i.putExtra("phone", mobileET.getText().toString());
            startActivity(i);
            break;
        case R.id.closeIV:
            // The close icon returns isNeedClose false, the same as the back key.
            close();
            break;
        default:
            break;
        }
    }
    
    
    /**
     * 百度定位
     */
    private void baiduLocation(){
        // Built on the application context; the listener below runs for every fix until onDestroy
        // stops the client.
        mLocClient = new LocationClient(application);
        final BDLocationListener myListener = new BDLocationListener(){
            @Override
            public void onReceiveLocation(BDLocation location) {
                //得到位置信息
                location.getAddrStr();
                // Doubles become strings by concatenation, e.g. 116.4 gives "116.4", which is what
                // login() sends.
                longitude = location.getLongitude()+"";
                latitude = location.getLatitude()+"";
            }
            @Override
            public void onReceivePoi(BDLocation poiLocation) {} };
             mLocClient.registerLocationListener(myListener); 
             LocationClientOption option = new LocationClientOption();
             option.setOpenGps(true ); 
             // Requests coordinates in the bd09ll system with the full address, using GPS as well.
             option.setCoorType("bd09ll" ); 
             option.setAddrType("all" ); 
             mLocClient.setLocOption(option); 
             mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener no longer writes into this finished activity.
        mLocClient.stop();
        super.onDestroy();
    }

    private void login(String userName, String passWord) {
    	String methodName = "GetLoginUserInfo";
        // The request is this namespace and method name plus four properties: login name, hashed
        // password and the current longitude and latitude strings.
        SoapObject soapParam = new SoapObject("http://app.webservice.example/", methodName);
        soapParam.addProperty("loginName", userName);
        soapParam.addProperty("passWord", passWord);
        soapParam.addProperty("longitude", longitude);
        soapParam.addProperty("latitude", latitude);
        
		Log.e("", "longitude:"+longitude+"latitude:"+latitude);
        
        // The handler must exist before the SoapMgr below is built, because it is passed in;
        // success reads the soapMgr field, so it sees the most recently created manager.
        handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // Property 0 of the response holds a JSON array string, and its first object
                // carries the Result flag.
                String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    JSONObject jsonObj = (JSONObject) jsonArray.get(0);
                    // A false Result shows the wrong-credentials toast and stops here, so nothing
                    // is saved and no chat login happens.
                    boolean result = jsonObj.getBoolean("Result");
                    if (!result) {
                        T.showShort(LoginActivity.this, "用户名或者密码错误");
                        return;
                    }
                }            
                catch (JSONException e2) {
                    // A parse error is only printed, and the code falls through to the Gson parse
                    // of the same string.
                    e2.printStackTrace();
                }
                
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<LoginUserInfo>>() {}.getType();
                // The same JSON is parsed into LoginUserInfo objects, and only element 0 is used
                // from here on.
                ArrayList<LoginUserInfo> userInfo =gson.fromJson(jsonStr, listType);
                
                // 保存用户信息
                MyApplication.getInstance().setLoginUserInfo(userInfo.get(0));
                // commit writes synchronously, so the stored account is already present when
                // initData reads it on a later visit.
                userPref = PreferenceUtil.getUserInfoPref(LoginActivity.this);
                userPref.edit().putString("str_useraccount", userInfo.get(0).getLoginName())
                .putString("userid",userInfo.get(0).getUserid())
                .putString("passWord", userInfo.get(0).getPassWord())
                .putString("registerTime", userInfo.get(0).getRegisterTime())
                .putString("registerIP", userInfo.get(0).getRegisterIP())
                .putString("lastLoginIP", userInfo.get(0).getLastLoginIP())
                .putString("sex", userInfo.get(0).getSex())
               .putString("birthday", userInfo.get(0).getBirthday())
                .putString("nickName", userInfo.get(0).getNickName())
                .putString("realName", userInfo.get(0).getRealName())
                .putString("personalBgImg", userInfo.get(0).getPersonalBgImg())
                .putString("school", userInfo.get(0).getSchool())
                .putString("city", userInfo.get(0).getCity())
                .putString("address", userInfo.get(0).getAddress())
                .putString("bindAccount", userInfo.get(0).getBindAccount())
                .putString("moneySum", userInfo.get(0).getMoneySum())
                .putString("timeGold", userInfo.get(0).getTimeGold())
                .putString("taskTag", userInfo.get(0).getTaskTag())
                .putString("boolAcceptMessage", userInfo.get(0).getBoolAcceptMessage())
                .putString("longitude", userInfo.get(0).getLongitude())
                .putString("latitude", userInfo.get(0).getLatitude())
                .putString("HairEvaluate", userInfo.get(0).getHairEvaluate())
                .putString("CollectEvaluate", userInfo.get(0).getCollectEvaluate())
                .putString("telVisible", userInfo.get(0).getTelVisible())
                .putString("signature", userInfo.get(0).getSignature())
                .putString("UserHeadImage", userInfo.get(0).getUserHeadImage())
                .putString("zl", userInfo.get(0).getZl())
                .commit();
                
                // Not cancelable, so it stays up until the chat login callback dismisses it on
                // success or on error.
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setTitle("请稍候");
                progressDialog.setMessage("正在加载中...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                
                // The chat user name is the prefix plus the server user id, e.g. userid "1024"
                // gives "yueshijian1024".
                loginIM( "yueshijian"+userInfo.get(0).getUserid(),"CHAT_PASSWORD_PLACEHOLDER" );
            }

            // A failed request leaves the screen as it is; nothing is reset or shown from here.
            @Override
            public void failed(Message msg) {
            }
        };
        
        // Built with this activity, the method name, the parameters and the handler above.
        soapMgr = new SoapMgr(this, null, null, methodName, soapParam, handler, true, true);
        
    }

	private void loginIM(String HXUserName, String HXPassword) {
		EMChatManager.getInstance().login(
				HXUserName, 
				HXPassword,
				new EMCallBack() {//回调
					@Override
					public void onSuccess() {
						// Only after the chat login succeeds are the chat credentials stored and
						// b_is_login set to true.
						progressDialog.dismiss();
						MyApplication.getInstance().setHXUserName(HXUserName);
						MyApplication.getInstance().setHXPassword(HXPassword);
						userPref.edit().putBoolean("b_is_login", true).commit();
						
						 // 加载所有会话到内存
						EMChatManager.getInstance().loadAllConversations();
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.getInstance().getLoginUserInfo().getNickName());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						// Opens the main screen and closes with isNeedClose true, the only path
						// that sends true.
						Intent intent = new Intent(LoginActivity.this, com.beldatia.activity.MainActivity.class);
						startActivity(intent);
						close(true);
					}
					
					@Override
					public void onProgress(int progress, String status) {}
					
					@Override
					public void onError(int code, final String message) {
						// The error callback posts its UI work to the main thread, dismissing the
						// dialog and toasting the chat-login error text with the server message
						// appended.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(getApplicationContext(), getString(R.string.Login_hx_failed) + message,Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}
    
    private void close() {
        close(false);
    }
    
    /**
     * Returns RESULT_OK with isNeedClose, so the caller can tell a finished login (true) from a
     * plain exit (false).
     */
    private void close(boolean isNeedClose) {
        Intent data = new Intent();
        data.putExtra("isNeedClose", isNeedClose);
        this.setResult(RESULT_OK, data);
        this.finish();
        // Enter animation 0 means none; the screen leaves with the top_to_bottom animation.
        this.overridePendingTransition(0,R.anim.top_to_bottom);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed by returning true after close(), so the default back handling does not
        // run as well; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.close();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
}
