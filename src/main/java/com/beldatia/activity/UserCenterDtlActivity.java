/*
 * Shows a user detail screen with a fixed title and a right-hand button labelled for forwarding.
 * Clicks are routed through onClick, which handles three view ids. The hardware back key and the
 * back button both end in close().
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.T;

public class UserCenterDtlActivity extends Activity implements View.OnClickListener {

	private TextView commonTitle;
	private TextView rightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it afterwards makes the
        // framework throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.act_user_detail);
		initView();
	}

	private void initView() {
		
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText("个人详情");
		rightBtn = (TextView) findViewById(R.id.common_title_right_btn);
		rightBtn.setText("转发");
		
		
		
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// MainActivity is started first and this screen is then finished, so backing out of
		// MainActivity does not return here.
		case R.id.login_btn:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			close();
			break;
		case R.id.forget_btn:
			T.showShort(this, "forget_btn");
			break;
		case R.id.common_back_btn:
			close();
			break;
		}
	}

	private void close() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns true to consume the key; every other key defers to
		// the superclass result.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			close();
			break;
		default:
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
