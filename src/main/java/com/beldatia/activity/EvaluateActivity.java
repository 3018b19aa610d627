/*
 * Lets the user give a score from the seek bar and a written review for a task or for a user, then
 * submits it to a SOAP service. initView reads the task details from the launching intent and
 * fills the header; the "forWhat" extra picks the request: "0" and "1" send AddUserEvaluation
 * about the user in the "userId" extra, and "2" sends AddTaskEvaluation. Each submit method wraps
 * one JSON object in a one-element array and sends it through a new SoapMgr. When the reply's
 * Result is true, it returns RESULT_OK with position extras to the caller and finishes.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 用户评价
 */
public class EvaluateActivity extends Activity implements View.OnClickListener{
	
	private SeekBar seekbar;
	private TextView scoreTv;
	private Context context = this;
	
	private Button commitBtn;
	private SoapMgr soapMgr;
	private MyHandler handler;
	/**
	 * Task fields below are copied from intent extras in initView; taskId is sent in every
	 * request.
	 */
	private String taskId;
	private String type;
	private String starttime;
	private String endtime;
	private String money;
	private String description;
	private TextView evaluateTv;
	
	/**
	 * Only copied from the launching intent into the result of the user-evaluation requests.
	 */
	private int groupPosition;
	private int childPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_evaluate);
		
		initData();
		initView();
		fillData();
		initListener();
	}
	
	private void initData() {
		
	}
	
	private void initView() {
		// TaskType must be present, since the type chain calls equals on it. Codes "1" to "7"
		// choose the label and icon, with "1" and "5" sharing ico_jzx_s, and any other code leaves
		// the layout defaults. Money is shown only up to its first dot, so "12.50" shows "12".
		if(getIntent() != null) {
			taskId = getIntent().getStringExtra("TaskTID");
			type = getIntent().getStringExtra("TaskType");
			money = getIntent().getStringExtra("Money");
			description = getIntent().getStringExtra("Description");
			starttime = getIntent().getStringExtra("StartTime");
			endtime = getIntent().getStringExtra("EndTime");
			// Both positions fall back to 0 when the caller omits them.
			groupPosition = getIntent().getIntExtra("GroupPosition", 0);
			childPosition = getIntent().getIntExtra("ChildPosition", 0);
			
			//图标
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
			
			((TextView)findViewById(R.id.textView10)).setText(money.split("\\.")[0]);
			((TextView)findViewById(R.id.textView8)).setText(description);
			((TextView)findViewById(R.id.textView2)).setText(starttime);
			((TextView)findViewById(R.id.textView3)).setText(endtime);
			
		}
		
		evaluateTv = (TextView) findViewById(R.id.evaluate_content);
		commitBtn = (Button) findViewById(R.id.commit);
		scoreTv = (TextView) findViewById(R.id.score);
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		// The bar starts at 10, but the listener is attached later in initListener, so scoreTv
		// keeps its layout text until the bar is moved.
		seekbar.setProgress(10);
	}
	
	private void fillData() {
		
	}
	
	private void initListener() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The text mirrors the progress, e.g. dragging to 7 shows "7"; submissions read
				// seekbar.getProgress() directly, not this text.
				scoreTv.setText(progress+"");
			}
		});

		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty review is stopped with a toast before forWhat is read. Otherwise each
				// branch calls equals on forWhat, so that extra must be set, and a value other
				// than "0", "1" or "2" does nothing.
				if (TextUtils.isEmpty(evaluateTv.getText())) {
					T.showShort(context, "请输入评价");
				} else if (getIntent().getStringExtra("forWhat").equals("1")) {
					addUserEvaluation2();
				} else if (getIntent().getStringExtra("forWhat").equals("0")) {
					addUserEvaluation1();
				} else if (getIntent().getStringExtra("forWhat").equals("2")) {
					addTaskEvaluation1();
				}
			}
		});
	}
	
	/**
	 * Unlike the user requests, this one has no beEvaluatedUserid, adds state "1", and returns a
	 * single "position" extra.
	 */
	protected void addTaskEvaluation1() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("taskid", taskId);
			jsonObject.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			jsonObject.put("content", evaluateTv.getText().toString());
			// The score is sent as a string, e.g. progress 8 becomes "8".
			jsonObject.put("score", seekbar.getProgress()+"");
			jsonObject.put("state", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The service receives a one-element array such as [{"taskid":...,"score":"8",...}].
		String jsonStr = "[" + jsonObject.toString() + "]";
		Log.e("jsonStr1", jsonStr);
		SoapObject soapParam = new SoapObject("http://service.app.example/", "AddTaskEvaluation");
		soapParam.addProperty("json", jsonStr);
		
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("jsonStr", jsonStr);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(jsonStr);
					// Only the first element's boolean Result decides success.
					if (!((JSONObject) jsonArray.get(0)).getBoolean("Result")) {
						T.showShort(context, "评价失败");
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					T.showShort(context, "评价失败");
					return;
				}
				Intent intent = new Intent();
				// Passes the launching intent's "position" extra, or 0 when it is absent, back to
				// the caller.
				intent.putExtra("position", getIntent().getIntExtra("position", 0));
				setResult(RESULT_OK, intent);
				
				finish();
				
			}

			// Left empty: the screen stays open and no message is shown.
			@Override
			public void failed(Message msg) {

			}
		};
		
		// Constructing the SoapMgr starts the request; success reads the reply through this same
		// field.
		soapMgr = new SoapMgr(context, null, null, "AddTaskEvaluation",
				soapParam, handler, true, true);
	}

	/**
	 * Used when forWhat is "1"; the rated user comes from the "userId" extra.
	 */
	protected void addUserEvaluation2() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("taskid", taskId);
			jsonObject.put("beEvaluatedUserid", getIntent().getStringExtra("userId"));
			jsonObject.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			jsonObject.put("content", evaluateTv.getText().toString());
			jsonObject.put("score", seekbar.getProgress()+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonStr = "[" + jsonObject.toString() + "]";
		Log.e("jsonStr1", jsonStr);
		SoapObject soapParam = new SoapObject("http://service.app.example/", "AddUserEvaluation");
		soapParam.addProperty("json", jsonStr);
		
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("jsonStr", jsonStr);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(jsonStr);
					if (!((JSONObject) jsonArray.get(0)).getBoolean("Result")) {
						T.showShort(context, "评价失败");
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					T.showShort(context, "评价失败");
					return;
				}
				Intent intent = new Intent();
				// The caller's group and child positions are echoed back unchanged.
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				setResult(RESULT_OK, intent);
				
				finish();
				
			}

			@Override
			public void failed(Message msg) {

			}
		};
		
		soapMgr = new SoapMgr(context, null, null, "AddUserEvaluation",
				soapParam, handler, true, true);
	}

	@Override
	public void onClick(View v) {
		// Both back controls finish without setting a result, so the caller receives
		// RESULT_CANCELED.
		switch (v.getId()) {
		case R.id.back_iv:
		case R.id.back_tv:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Used when forWhat is "0"; it builds the same payload and returns the same result as
	 * addUserEvaluation2.
	 */
	private void addUserEvaluation1() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("taskid", taskId);
			jsonObject.put("beEvaluatedUserid", getIntent().getStringExtra("userId"));
			jsonObject.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			jsonObject.put("content", evaluateTv.getText().toString());
			jsonObject.put("score", seekbar.getProgress()+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonStr = "[" + jsonObject.toString() + "]";
		Log.e("jsonStr1", jsonStr);
		SoapObject soapParam = new SoapObject("http://service.app.example/", "AddUserEvaluation");
		soapParam.addProperty("json", jsonStr);
		
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("jsonStr", jsonStr);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(jsonStr);
					if (!((JSONObject) jsonArray.get(0)).getBoolean("Result")) {
						T.showShort(context, "评价失败");
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					T.showShort(context, "评价失败");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				setResult(RESULT_OK, intent);
				
				finish();
				
			}

			@Override
			public void failed(Message msg) {

			}
		};
		
		// Reassigning soapMgr here matters because success reads the reply through this field.
		soapMgr = new SoapMgr(context, null, null, "AddUserEvaluation",
				soapParam, handler, true, true);
	}

}
