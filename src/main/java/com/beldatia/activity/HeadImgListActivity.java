/*
 * Lists the people who grabbed a task. The "headList", "addtime", "nickName" and "userId" string
 * lists from the launching intent go straight into HeadImgListViewAdapter. The back button is the
 * only control, and it closes the screen.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.HeadImgListViewAdapter;
import com.beldatia.util.SizeUtil;

/**
 * 抢单的人（extra headList、addtime、nickName、userId）
 */
public class HeadImgListActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_head_img_list);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		Intent i = getIntent();
		((TextView) findViewById(R.id.common_title)).setText("抢单的人");
		ListView listView = (ListView) findViewById(R.id.head_img_lv);
		// The four lists are handed over unchanged, in this order, and are expected to line up by
		// index. An extra that is absent reaches the adapter as null, because
		// getStringArrayListExtra returns null for a missing key.
		listView.setAdapter(new HeadImgListViewAdapter(this,
				i.getStringArrayListExtra("headList"), i.getStringArrayListExtra("addtime"),
				i.getStringArrayListExtra("nickName"), i.getStringArrayListExtra("userId")));
		findViewById(R.id.common_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
