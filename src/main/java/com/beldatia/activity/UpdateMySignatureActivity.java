/*
 * Lets the user edit a personal signature and returns it to the caller. The text is prefilled from
 * the "signature" extra. Confirming returns the edited text under that key with RESULT_OK and
 * closes. Either back control only closes, which leaves the caller with the default
 * RESULT_CANCELED. The view ids carry a 1 suffix because they come from the signatureupdate
 * layout.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;

public class UpdateMySignatureActivity extends Activity implements
		View.OnClickListener {

	private TextView backTv, sureTv;
	private EditText infoEt;
	private ImageView backIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signatureupdate);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		initView();
	}

	private void initView() {
		backTv = (TextView) findViewById(R.id.my_info_back_tv1);
		backIv = (ImageView) findViewById(R.id.my_info_back_iv1);
		sureTv = (TextView) findViewById(R.id.sure_tv1);
		infoEt = (EditText) findViewById(R.id.nick_et1);

		// A null extra leaves the field empty.
		infoEt.setText(getIntent().getStringExtra("signature"));

		backTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		sureTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_info_back_tv1:
			this.finish();
			break;
		case R.id.my_info_back_iv1:
			this.finish();
			break;
		case R.id.sure_tv1:
			// Only zero-length input is refused; a signature of spaces such as "  " is accepted
			// and returned.
			if (TextUtils.isEmpty(infoEt.getText())) {
				T.showShort(UpdateMySignatureActivity.this, "签名不能为空");
				break;
			}
			intent.putExtra("signature", infoEt.getText().toString());
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}

}
