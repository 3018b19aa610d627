/*
 * Lets the user change the password in three checked steps: the new password must have at least 6
 * characters, it must equal the repeated entry, and the MD5 of the old entry must match the
 * "passWord" value in preferences. After that it sends UpdateUserByUserid2 with the login name and
 * the MD5 of the new password. On success the new hash replaces the stored one and a dialog closes
 * the screen when confirmed. The back button and the hardware back key both finish the activity.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.MD5Utils;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.util.SizeUtil;

import org.ksoap2.serialization.SoapObject;

public class ModifyPwdActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the MD5 of the new password so the success handler can store it after the request.
	 */
	private String password;
	private EditText oldPwdET;
	private EditText newPwdET;
	private EditText repPwdET;
	private Button submitBtn;
	private TextView commonTitle;
	private MyHandler handler;
	private SharedPreferences userPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_modifypwd);
		
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		userPref = PreferenceUtil.getUserInfoPref(this);
		
		initView();
	}
	
	private void initView(){
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText("修改密码");
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		oldPwdET = (EditText) findViewById(R.id.oldpwd);
		newPwdET = (EditText) findViewById(R.id.newpwd);
		repPwdET = (EditText) findViewById(R.id.reppwd);
		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_back_btn:
			close();
			break;
		case R.id.submit:
			confirmContent();
			break;
		default:
			break;
		}
	}
	
	private void confirmContent(){
		
		// Counted on the raw text, so "12345" (5 characters) is rejected before any hashing.
		if(newPwdET.getText().toString().length()<6){
			T.showLong(this, "新密码不少于6位");
			return ;
		}
		// Checked before the old password, so a mismatch is reported first.
		if(!newPwdET.getText().toString().equals(repPwdET.getText().toString())){
			T.showLong(this, "两密码不一致");
			return ;
		}
		try {
			// Compared as hashes: the stored value is the hash written at login. If createMD5
			// throws, the trace is printed and the request below is still sent.
			if(!MD5Utils.createMD5(oldPwdET.getText().toString()).equals(userPref.getString("passWord", ""))){
				T.showLong(this, "原密码错误");
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SoapObject so = new SoapObject("http://app.webservice.example/", "UpdateUserByUserid2");
		try {
			so.addProperty("loginName", MyApplication.getInstance().getLoginUserInfo().getLoginName());
			// The server receives only the hash, never the plain new password.
			so.addProperty("passWord", MD5Utils.createMD5(newPwdET.getText().toString()));
			password = MD5Utils.createMD5(newPwdET.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		handler = new MyHandler(){
			@Override
			public void success(Message msg) {
				userPref = PreferenceUtil.getUserInfoPref(ModifyPwdActivity.this);
				// Replacing the stored hash keeps later old-password checks, and the automatic
				// login on the next start, using the new value.
				userPref.edit().putString("passWord",password).commit();
				AlertDialog.Builder builder = new AlertDialog.Builder(ModifyPwdActivity.this);
				builder.setTitle("消息提示");
				builder.setMessage("密码修改成功!");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// The screen closes only when the user confirms the success
								// dialog.
								finish();
							}
						});
				builder.show();
			}

			// On failure nothing is shown and the entered text stays in place.
			@Override
			public void failed(Message msg) {
				
			}
		};
		new SoapMgr(ModifyPwdActivity.this, null, null, "UpdateUserByUserid2", so, handler, true, true);
	}
	
	private void close() {
        this.finish();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            // Returning true consumes the back key, so close is the only action it triggers.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
