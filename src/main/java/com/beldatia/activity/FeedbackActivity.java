/*
 * Collects free-text feedback of at most 140 characters and sends it through the SOAP operation
 * AddFeedBack. The text goes into a one-element JSON array with a fixed title. The reply's
 * AddFeedBackResult is parsed with Gson into BackInfo objects, and a dialog reports success or
 * failure. Only the success dialog's button closes the screen. The title back button and the
 * hardware back key both finish the activity.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText contentET;
	private TextView rightBtn, commonTitle;
	
	private MyHandler handler;
	private SoapMgr soapMgr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_feedback);
		SizeUtil.AutoSetSize(this.getResources(), getWindow().getDecorView());
		
		initView();
	}

	private void initView(){
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText("意见反馈");
		rightBtn = (TextView) findViewById(R.id.common_title_right_btn);
		rightBtn.setText("提交");
		rightBtn.setOnClickListener(this);
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		contentET = (EditText) this.findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			close();
			break;
		case R.id.common_title_right_btn:
			confirmContent();
			break;
		}
	}
	
	private void confirmContent() {
		// length() counts UTF-16 chars, so 140 characters pass and 141 are rejected with a toast
		// and nothing is sent.
		if(contentET.getText().toString().length() > 140){
			T.showLong(this, "提交内容不能多于140个字");
		}else{
			String json;
			// Building the JSON by hand is safe for the user text only because JSONObject.quote
			// escapes it and adds the quotes: typing a"b yields "a\"b".
			SoapObject param = new SoapObject("http://app.webservice.example/","AddFeedBack");
			json = "[{"+
					"\"title\":\"反馈问题\","+
					"\"content\":"+JSONObject.quote(contentET.getText().toString())+    //反馈内容
			"}]";
			param.addProperty("json", ""+json);
			// success reads the soapMgr field rather than a local, so it sees the manager assigned
			// on the statement after this handler is built.
			handler = new MyHandler() {
				@Override
				public void success(Message msg) {
					String str = soapMgr.getServiceBackSoapObject().getProperty("AddFeedBackResult").toString();
					Gson g = new Gson(); 
					Type t=new TypeToken<ArrayList<BackInfo>>(){}.getType(); 
					ArrayList<BackInfo> s= g.fromJson(str,t);
					// Success needs exactly one parsed element whose Result is the string "1". A
					// null list, two elements or any other Result all take the failure branch.
					if(s != null && s.size() == 1 && "1".equals(s.get(0).getResult())){
						AlertDialog.Builder builder=new AlertDialog.Builder(FeedbackActivity.this);
						builder.setTitle("消息提示");
						builder.setMessage("意见提交成功!");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								FeedbackActivity.this.finish();
							}
						});
						builder.show();
					}else{
						AlertDialog.Builder builder=new AlertDialog.Builder(FeedbackActivity.this);
						builder.setTitle("消息提示");
						builder.setMessage("意见提交失败!");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				}
				
				@Override
				public void failed(Message msg) {
				}
			};
			soapMgr = new SoapMgr(this, null, null, "AddFeedBack", param, handler, true, true);
		}
	}
	
	/**
	 * Gson fills Result by matching the JSON key exactly, capital R included, so renaming the
	 * field would leave it null.
	 */
	private class BackInfo{
		private String Result;

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}
		
	}

	private void close() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the key and routes it to close(), matching the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
