/*
 * Edits a school name and returns it to the caller. The act_update layout is shared with the
 * nickname editor, so this screen sets its own title and field label. It prefills the text from
 * the "school" extra. On confirm it returns non-empty text under "school" with RESULT_OK; the back
 * controls close with the default cancelled result.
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

public class UpdateSchoolActivity extends Activity implements View.OnClickListener {

	private TextView backTv, sureTv;
	private EditText infoEt;
	private ImageView backIv;
	private TextView title, left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		initView();
	}

	private void initView() {
		// Without these two setText calls, the shared layout would show whatever title and label
		// texts it defines by default.
		title = (TextView) findViewById(R.id.title_tv);
		title.setText("学校修改");
		left = (TextView) findViewById(R.id.left_tv);
		left.setText("学校");
		backTv = (TextView) findViewById(R.id.my_info_back_tv);
		backIv = (ImageView) findViewById(R.id.my_info_back_iv);
		sureTv = (TextView) findViewById(R.id.sure_tv);
		infoEt = (EditText) findViewById(R.id.info_et);

		// A null "school" extra leaves the field blank.
		infoEt.setText(getIntent().getStringExtra("school"));
		backTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
		sureTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_info_back_tv:
			this.finish();
			break;
		case R.id.my_info_back_iv:
			this.finish();
			break;
		case R.id.sure_tv:
			// TextUtils.isEmpty refuses only zero-length text, so a value such as "  " is
			// accepted.
			if (TextUtils.isEmpty(infoEt.getText())) {
				T.showShort(UpdateSchoolActivity.this, "学校不能为空");
				break;
			}
			intent.putExtra("school", infoEt.getText().toString());
			setResult(RESULT_OK, intent);		
			this.finish();
			break;

		}
	}

}
