/*
 * Shows an evaluation screen for a task. On creation it inflates the evaluate layout, then reads
 * the task's id, type, money, description and start and end times from the launching intent. It
 * labels the task category with text and an icon chosen by the type code, and looks up the comment
 * field, commit button, score text and seek bar.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;

/**
 * Class function:评价
 */
public class BeiYuYueEvaluateActivity extends Activity {

	private Context context = this;
	private MyHandler handler;
	private SoapMgr soapMgr;

	private Button commitBtn;
	private TextView evaluateTv;
	private int groupPosition, childPosition;

	private TextView scoreTv;
	private SeekBar seekbar;

	private String description;
	private String starttime;
	private String endtime;
	private String type;
	private String money;
	private String taskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_evaluate);

		// initData has an empty body, so all setup happens in initView, after the layout is set so
		// that findViewById can resolve the views.
		initData();
		initView();
	}

	private void initView() {

		// All views are looked up inside this check, so they stay null if no intent is present.
		if (getIntent() != null) {
			// Each getStringExtra call returns null when its key was not put in the intent.
			taskId = getIntent().getStringExtra("TaskTID");
			type = getIntent().getStringExtra("TaskType");
			money = getIntent().getStringExtra("Money");
			description = getIntent().getStringExtra("Description");
			starttime = getIntent().getStringExtra("StartTime");
			endtime = getIntent().getStringExtra("EndTime");

			// Codes 1 to 7 each set the category label and icon, and codes 1 and 5 share the same
			// icon. Any other code leaves the layout's default label and image.
			if (type.equals("1")) {
				((TextView) findViewById(R.id.textView1)).setText("兼职");
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.ico_jzx_s);
			} else if (type.equals("2")) {
				((TextView) findViewById(R.id.textView1)).setText("公益");
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.ico_gy_s);
			} else if (type.equals("3")) {
				((TextView) findViewById(R.id.textView1)).setText("旅行");
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.ico_lxx_s);
			} else if (type.equals("4")) {
				((TextView) findViewById(R.id.textView1)).setText("运动");
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.ico_ydx_s);
			} else if (type.equals("5")) {
				((TextView) findViewById(R.id.textView1)).setText("交友");
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.ico_jzx_s);
			} else if (type.equals("6")) {
				((TextView) findViewById(R.id.textView1)).setText("学习");
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.ico_xxx_s);
			} else if (type.equals("7")) {
				((TextView) findViewById(R.id.textView1)).setText("娱乐");
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(R.drawable.ico_ylx_s);
			}

			evaluateTv = (TextView) findViewById(R.id.evaluate_content);
			commitBtn = (Button) findViewById(R.id.commit);
			scoreTv = (TextView) findViewById(R.id.score);
			seekbar = (SeekBar) findViewById(R.id.seekBar);
			// Starts the seek bar at progress 10; nothing here copies that value into the score
			// text.
			seekbar.setProgress(10);
		}

	}

	private void initData() {

	}

}
