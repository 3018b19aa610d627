/*
 * Shows a grade screen: a list whose header text comes from the "HairEvaluate" intent extra, with
 * rows supplied by MyGradeAdapter; tapping the back image finishes the activity.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.MyGradeAdapter;
import com.beldatia.util.SizeUtil;

public class MyGradeActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private MyGradeAdapter adapter;
	private TextView backTv;
	private ImageView backIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygrade);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		initData();
	}

	private void initData() {
		backIv = (ImageView) findViewById(R.id.my_info_back_iv);
		backIv.setOnClickListener(this);

		View mHeader = getLayoutInflater().inflate(R.layout.my_headgrade, null);
		TextView mygradeTv = (TextView) mHeader.findViewById(R.id.my_grade_tv);

		// getStringExtra returns null when the extra is absent, and calling equals on null throws,
		// so starters must pass it; an empty string keeps the header layout's own text.
		if (!getIntent().getStringExtra("HairEvaluate").equals("")) {
			mygradeTv.setText(getIntent().getStringExtra("HairEvaluate"));
		}
		listView = (ListView) findViewById(R.id.my_grade_lv);
		adapter = new MyGradeAdapter(this);
		// The header is added before setAdapter, an order older ListView versions require.
		listView.addHeaderView(mHeader);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info_back_iv:
			this.finish();
			break;
		case R.id.my_info_back_tv:
			this.finish();
			break;
		default:
			break;
		}
	}
}
