/*
 * Resets the password of a phone-number account in two SOAP steps on the act_register layout, with
 * its button relabelled. First, GetSendMessages sends a code for the typed number, and the code it
 * returns is kept in requestCode. Then the reset button checks every field locally, compares the
 * typed code with requestCode, and calls UpdateUserByUserid2 with the login name and an MD5 hash
 * of the password. The handler and soapMgr fields are replaced on each request, and each success
 * callback reads the current soapMgr. close() reports RESULT_OK with an isNeedClose extra before
 * finishing.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.beldatia.R;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.Countdown;
import com.beldatia.util.MD5Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener{

	private Button checkcodeBtn,registerBtn;
	private Context context=this;
	private EditText mobileET,checkcodeET,passwordET;

	/**
	 * Stays empty until a code request succeeds. Because an empty code field is rejected at the
	 * earlier check, any typed code fails the match before then.
	 */
	private String requestCode="";

	private MyHandler handler;
	private SoapMgr soapMgr;

	private Gson gson=new Gson();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeIV:
			close();
			break;
		case R.id.checkcode_btn:
			T.showShort(this, "checkcode_btn");
			if(mobileET.getText().toString().equals("")){
				T.showShort(context, "请输入手机号");
				return;
			}else if (mobileET.getText().toString().length() < 11) {
				T.showShort(context, "手机号不正确");
				return;
			}
			requestCheckCode();
			break;
		case R.id.register_btn:
			// The try exists for MD5Utils.createMD5, which can throw. Any exception in this branch
			// shows the encryption-failure toast.
			try {
				if(mobileET.getText().toString().equals("")){
					T.show(context, "账号不能为空!", 1000);
				}else if(mobileET.getText().toString().length() < 11){
					T.show(context, "请输入正确的手机号!", 1000);
				}else if (checkcodeET.getText().toString().equals("")) {
					T.show(context, "验证码不能为空!", 1000);
				}else if (passwordET.getText().toString().equals("")) {
					T.show(context, "密码不能为空!", 1000);
				}else if (passwordET.getText().toString().length() < 6) {
					T.show(context, "密码必须大于6位!", 1000);
				}else if (!checkcodeET.getText().toString().equals(requestCode)) {
					T.show(context, "验证码错误!", 1000);
				}else{
					// 提交参数
					MD5Utils.createMD5(passwordET.getText().toString());
					updatePwd();
				}
			} catch (Exception e) {
				T.showShort(context, "密码加密失败");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void close() {
		close(false);
	}

	/**
	 * The caller reads isNeedClose from the result Intent. The only shown caller passes false.
	 */
	private void close(boolean isNeedClose) {
		Intent intent = new Intent();
		intent.putExtra("isNeedClose", isNeedClose);
		this.setResult(RESULT_OK, intent);
		finish();
		// Called after finish() so the closing screen uses top_to_bottom as its exit animation,
		// with no enter animation (0).
		overridePendingTransition(0, R.anim.top_to_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void requestCheckCode() {
		SoapObject param = new SoapObject("http://app.webservice.example/", "GetSendMessages");
		param.addProperty("PhoneNumber", mobileET.getText().toString());
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				T.show(context, "验证码已发送到手机！", 1000);
				// The reply's first property is a JSON array string, and the first object's Result
				// becomes the expected code.
				String str = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				JSONObject jsonObject;
				try {
					JSONArray jsonArray=new JSONArray(str);
					jsonObject=jsonArray.getJSONObject(0);

					requestCode=jsonObject.getString("Result");
					new Countdown(checkcodeBtn, 60L, "秒", false);
					// Locking the button stops a second request while the Countdown runs on it.
					// This is skipped if parsing throws, so the button stays usable.
					checkcodeBtn.setClickable(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(context, null, null, "GetSendMessages", param, handler, false, true);
		
	}
	private void updatePwd(){
		SoapObject param = new SoapObject("http://app.webservice.example/", "UpdateUserByUserid2");
		param.addProperty("loginName", mobileET.getText().toString());
		try {
			// The password is sent as its MD5 hash from MD5Utils.createMD5, not as typed.
			param.addProperty("passWord", MD5Utils.createMD5(passwordET.getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String str = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				JSONObject jsonObject;
				try {
					JSONArray jsonArray=new JSONArray(str);
					jsonObject=(JSONObject) jsonArray.get(0);
					// org.json's getBoolean accepts true/false or the strings "true"/"false". A
					// false Result means the account is unknown, so the screen closes with a toast
					// instead of the dialog.
					if(!jsonObject.getBoolean("Result")){
						T.showShort(context,"没有这个账号!");
						finish();
						return;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(context, "密码修改失败");
					return;
				}
				// Reached only when Result was true; confirming the dialog finishes the activity.
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle("消息提示");
				builder.setMessage("密码修改成功!");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.show();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(this, null, null, "UpdateUserByUserid2", param, handler, true, true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		initView();

	}

	private void initView() {
		mobileET=(EditText) findViewById(R.id.mobile_et);
		checkcodeET=(EditText) findViewById(R.id.checkcode_et);
		passwordET=(EditText) findViewById(R.id.password_et);
		checkcodeBtn=(Button) findViewById(R.id.checkcode_btn);
		registerBtn=(Button) findViewById(R.id.register_btn);
		registerBtn.setText("重置密码");
		checkcodeBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}
}
