/*
 * Settings menu in which four rows open their own screens and the logout button signs the user
 * out. logout asks MyApplication to log out with a callback. On success, back on the UI thread,
 * the callback clears the saved login flag and credentials, resets the in-memory user info and
 * starts the login screen in a fresh task. On error it only shows a toast, and the local login
 * state is left as it was.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.T;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.LoginUserInfo;

/**
 * 设置
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		((TextView) findViewById(R.id.common_title)).setText("设置");
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.setting_modify_pwd).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_about_us).setOnClickListener(this);
		findViewById(R.id.setting_background).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built for every click, but only the four navigation cases give it a target
		// and start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		case R.id.setting_modify_pwd:
			intent.setClass(this, ModifyPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_feedback:
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_about_us:
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_background:
			intent.setClass(this, MyDefaultActivity.class);
			startActivity(intent);
			break;
		case R.id.logout_btn:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录：退出聊天，清掉保存的登录，回到登录页
	 */
	private void logout() {
		MyApplication.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// b_is_login is set to false and the stored id, password and hasLogined
						// keys are removed. commit writes synchronously, so the values are saved
						// before the login screen starts.
						PreferenceUtil.getUserInfoPref(SettingActivity.this).edit()
								.putBoolean("b_is_login", false)
								.remove("hasLogined")
								.remove("userid")
								.remove("passWord")
								.commit();
						// An empty LoginUserInfo replaces the old one, so callers of
						// getLoginUserInfo still get an object, but one holding no user data.
						MyApplication.getInstance().setLoginUserInfo(new LoginUserInfo());
						Intent intent = new Intent(SettingActivity.this, MainLoginActivity.class);
						// NEW_TASK together with CLEAR_TASK removes every activity in the task,
						// including MainActivity, so Back cannot return to signed-in screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						T.showShort(SettingActivity.this, "退出登录失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
