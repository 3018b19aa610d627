/*
 * Asks whether to leave the publish screen. It always returns RESULT_OK, with the choice in the
 * boolean "isNeedClose" extra: true for confirm, false for cancel or Back. close sets the result
 * before finish so the caller receives it, then applies the slide-down exit animation.
 */
package com.beldatia.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beldatia.R;
import com.beldatia.util.SizeUtil;

/**
 * 是否离开发布页：返回 RESULT_OK 和 isNeedClose
 */
public class pushMsgConfirmDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_push_msg_confirm);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			close(true);
			break;
		case R.id.cancel_btn:
			close(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through close(false). The default handler would finish with RESULT_CANCELED
		// and no extra.
		close(false);
	}

	private void close(boolean isNeedClose) {
		Intent intent = new Intent();
		intent.putExtra("isNeedClose", isNeedClose);
		setResult(RESULT_OK, intent);
		finish();
		// Called right after finish, so the exit uses top_to_bottom and no enter animation.
		overridePendingTransition(0, R.anim.top_to_bottom);
	}
}
