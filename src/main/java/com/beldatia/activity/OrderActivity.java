/*
 * Lets the signed-in user book another user, whose id arrives in the "userId" extra, for a time
 * slot passed in through intent extras. onCreate fills the screen and asks the
 * GetUserListPageDetail service for that user's tags, and only the tags the reply lists are made
 * visible. Tapping a tag picks one task type into taskNameArray. The publish button checks
 * content, type and time-coin balance, then sends AddBookingReleaseTaskList. On a "1" result the
 * price is subtracted from the cached balance and the page closes.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.vo.GetUserListPageDetail;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class OrderActivity extends Activity implements View.OnClickListener {

	/**
	 * Labels showing the booked slot, filled once in initView from the intent extras and never
	 * read back.
	 */
	private TextView startTime,endTime;
	
	private EditText content,money;
	
	private ImageView commonBack;
	
	private TextView common;
	
	/**
	 * One label per task tag, bound in order to the numbers 1 to 7 in both setSelect and onClick.
	 */
	private TextView jz_tv,gy_tv,lx_tv,yd_tv,jy_tv,xx_tv,yl_tv;
	
	/**
	 * Each SoapMgr is kept in a field because its handler's success callback reads the reply back
	 * through that same field.
	 */
	private SoapMgr soapMgr,soapMgr1;
	private MyHandler handler,handler1;
	
	/**
	 * The picked tag number as a one-character string "1" to "7", or "" until a tag is tapped.
	 * Publishing is refused while it is empty.
	 */
	private String taskNameArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_human);
		taskNameArray = "";
		
		// Views must be bound before the request, since its reply calls setSelect, which shows tag
		// views.
		initView();
		
		getUserBasic() ;
	}
	/**
	 * 获取用户信息（个性化标签）
	 */
	private void getUserBasic() {
		SoapObject rpc = new SoapObject("http://app.webservice.example/", "GetUserListPageDetail");
	    rpc.addProperty("userid", getIntent().getStringExtra("userId"));
	    // Only a reply whose first element has a true "Result" goes on to setSelect. A false flag
	    // returns early and leaves every tag label as the layout defines it.
	    handler1 = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr1.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("jsonStr", jsonStr+"");
				 try {
						JSONArray jsonList = new JSONArray(jsonStr);
						if(!((JSONObject)jsonList.get(0)).getBoolean("Result")) 
							return;
						
			    } catch (JSONException e) {}
				
				 Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<GetUserListPageDetail>>(){}
					.getType();
					// Gson reads the same JSON array into detail objects, and only the first
					// user's tag list is used.
					ArrayList<GetUserListPageDetail>list = gson.fromJson(jsonStr, listType);
					
					setSelect(list.get(0).getTaskTag());
				
			}

			@Override
			public void failed(Message msg) {
				
			}
			
		};
	    // handler1 reads the reply from soapMgr1, so this field must hold the manager before
	    // success runs.
	    soapMgr1 = new SoapMgr(OrderActivity.this, null, null, "GetUserListPageDetail",rpc , handler1, false, true);
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		startTime = (TextView) findViewById(R.id.select_startime_tv);
		endTime = (TextView) findViewById(R.id.endTime_tv);
		
		commonBack = (ImageView) findViewById(R.id.common_back_btn);
		common = (TextView) findViewById(R.id.common_title);
		common.setText("预约");
		
		content = (EditText) findViewById(R.id.publish_content);
		content.setHintTextColor(getResources().getColor(R.color.light_blue));
		money = (EditText) findViewById(R.id.publish_money);
		
		commonBack.setOnClickListener(this);
		findViewById(R.id.publish_btn).setOnClickListener(this);
		
		// "daytime" must be in yyyy-MM-dd form. It is re-shown as the year年month月day日 pattern,
		// followed by the "slectMyDate" extra and then the start or end time extra.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Date parse;
		try {
			parse = sdf2.parse(getIntent().getStringExtra("daytime"));
			
			startTime.setText(sdf.format(parse)+" "+getIntent().getStringExtra("slectMyDate")+getIntent().getStringExtra("startTime"));
			endTime.setText(sdf.format(parse)+" "+getIntent().getStringExtra("slectMyDate")+getIntent().getStringExtra("endTime"));
		} catch (ParseException e) {
			// If parsing fails, both time labels keep their layout text and the rest of initView
			// still runs.
			e.printStackTrace();
		}
		
		jz_tv = (TextView) findViewById(R.id.jz_select_tv);
		gy_tv = (TextView) findViewById(R.id.gy_select_tv);
		lx_tv = (TextView) findViewById(R.id.lx_select_tv);
		yd_tv = (TextView) findViewById(R.id.yd_select_tv);
		jy_tv = (TextView) findViewById(R.id.jy_select_tv);
		xx_tv = (TextView) findViewById(R.id.xx_select_tv);
		yl_tv = (TextView) findViewById(R.id.yl_select_tv);
		
		jz_tv.setOnClickListener(this);
		gy_tv.setOnClickListener(this);
		lx_tv.setOnClickListener(this);
		yd_tv.setOnClickListener(this);
		jy_tv.setOnClickListener(this);
		xx_tv.setOnClickListener(this);
		yl_tv.setOnClickListener(this);
		
	}
	/**
	 * 显示选项
	 * @param taskTag 逗号分隔的标签编号
	 */
	private void setSelect(String taskTag) {
		// Each comma-separated piece must be a whole number, because Integer.valueOf parses it.
		String[] taskList = taskTag.split(",");
		Log.e("taskTag", taskTag);
		if (taskTag.equals("")) { // no tags: "".split gives one empty piece
			return;
		}
		// For taskTag "2,5", the loop shows the gy and jy labels. Numbers outside 1 to 7 match no
		// case and are skipped. Labels are only ever made visible here, never hidden.
		for (int i = 0; i < taskList.length; i++) {
			int x = Integer.valueOf(taskList[i]);
			switch (x) {
			case 1:
				findViewById(R.id.jz_select_tv).setVisibility(View.VISIBLE);
				break;
			case 2:
				findViewById(R.id.gy_select_tv).setVisibility(View.VISIBLE);
				break;
			case 3:
				findViewById(R.id.lx_select_tv).setVisibility(View.VISIBLE);
				break;
			case 4:
				findViewById(R.id.yd_select_tv).setVisibility(View.VISIBLE);
				break;
			case 5:
				findViewById(R.id.jy_select_tv).setVisibility(View.VISIBLE);
				break;
			case 6:
				findViewById(R.id.xx_select_tv).setVisibility(View.VISIBLE);
				break;
			case 7:
				findViewById(R.id.yl_select_tv).setVisibility(View.VISIBLE);
				break;
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			close();
			break;
		case R.id.publish_btn:
			// The checks run in order and stop at the first failure: empty content, then no tag
			// chosen, then too few coins.
			if(content.getText().toString().equals("")){
				T.show(this, "内容不能为空", 2000);
				break;
			}
			if(taskNameArray.equals("")){
				T.show(this, "请选择类型", 2000);
				break;
			}
			
			// The balance comes from the cached login user. An empty amount counts as 0, so with a
			// balance of 10, an amount of 15 gives 10 - 15 = -5 and is refused, while 10 goes
			// through with 0 left.
			int currentMoney = Integer.parseInt(MyApplication.getInstance().getLoginUserInfo().getTimeGold());
			int taskMoney = Integer.parseInt(money.getText().toString().trim().equals("")?"0":money.getText().toString().trim());
			if(currentMoney - taskMoney < 0){
				T.show(this, "时间币不足", 2000);
				break;
			}
			addBookingReleaseTaskList();
			break;
		// Each tag case stores its number and swaps the icons so only the tapped tag shows its
		// selected drawable. Selection is single: a new tap replaces the earlier one.
		case R.id.jz_select_tv:
			taskNameArray = "1";
			jz_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_select, 0, 0);
			gy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gy_un_select, 0, 0);
			lx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_un_select, 0, 0);
			yd_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_un_select, 0, 0);
			jy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jy_un_select, 0, 0);
			xx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_un_select, 0, 0);
			yl_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yl_un_select, 0, 0);
			break;
		case R.id.gy_select_tv:
			taskNameArray = "2";
			jz_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_un_select, 0, 0);
			gy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gy_select, 0, 0);
			lx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_un_select, 0, 0);
			yd_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_un_select, 0, 0);
			jy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jy_un_select, 0, 0);
			xx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_un_select, 0, 0);
			yl_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yl_un_select, 0, 0);
			break;
		case R.id.lx_select_tv:
			taskNameArray = "3";
			jz_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_un_select, 0, 0);
			gy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gy_un_select, 0, 0);
			lx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_select, 0, 0);
			yd_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_un_select, 0, 0);
			jy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jy_un_select, 0, 0);
			xx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_un_select, 0, 0);
			yl_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yl_un_select, 0, 0);
			break;
		case R.id.yd_select_tv:
			taskNameArray = "4";
			jz_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_un_select, 0, 0);
			gy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gy_un_select, 0, 0);
			lx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_un_select, 0, 0);
			yd_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_select, 0, 0);
			jy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jy_un_select, 0, 0);
			xx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_un_select, 0, 0);
			yl_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yl_un_select, 0, 0);
			break;
		case R.id.jy_select_tv:
			taskNameArray = "5";
			jz_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_un_select, 0, 0);
			gy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gy_un_select, 0, 0);
			lx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_un_select, 0, 0);
			yd_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_un_select, 0, 0);
			jy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jy_select, 0, 0);
			xx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_un_select, 0, 0);
			yl_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yl_un_select, 0, 0);
			break;
		case R.id.xx_select_tv:
			taskNameArray = "6";
			jz_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_un_select, 0, 0);
			gy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gy_un_select, 0, 0);
			lx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_un_select, 0, 0);
			yd_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_un_select, 0, 0);
			jy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jy_un_select, 0, 0);
			xx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_select, 0, 0);
			yl_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yl_un_select, 0, 0);
			break;
		case R.id.yl_select_tv:
			taskNameArray = "7";
			jz_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jz_un_select, 0, 0);
			gy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gy_un_select, 0, 0);
			lx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lx_un_select, 0, 0);
			yd_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yd_un_select, 0, 0);
			jy_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jy_un_select, 0, 0);
			xx_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xx_un_select, 0, 0);
			yl_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yl_select, 0, 0);
			break;
		
		}
		
	}
	/**
	 * 关闭
	 */
	private void close(){
		  // Leaving only happens through the positive button. Cancel just closes the dialog, and
		  // the user stays on the page with their input.
		  AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
		  builder.setTitle("退出提示");
		  builder.setMessage("点击退出将退出预约页面,信息将不会被保存");
		  builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			    finish();
			   }
		  });
		  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			   @Override
			   public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			   }
		  });
		  builder.show();
	   
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs;
		// The back key is consumed and returns true, so the default back action never closes the
		// page without the confirm dialog. Other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			close();
			rs = true;
		}
		else
			rs = super.onKeyDown(keyCode, event);
		return rs;
		
		
	}
	
	
	/**
	 * 请求预约服务器
	 */

	private void addBookingReleaseTaskList() {
		SoapObject rpc = new SoapObject("http://app.webservice.example/", "AddBookingReleaseTaskList");
		JSONObject obj = new JSONObject();
		try {
			// The intent's userId goes in "userid", and the logged-in user's id goes in
			// "beReservedUserid".
			obj.put("userid", getIntent().getStringExtra("userId"));
			obj.put("beReservedUserid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			obj.put("titile", "");
			obj.put("taskDescription", content.getText().toString());
			obj.put("taskNameArray", taskNameArray);
			obj.put("peopleNumber", "1");
			// The amount sent uses the same empty-to-"0" rule as the balance check in onClick, so
			// both agree on the price.
			obj.put("taskMoney", "".equals(money.getText().toString().trim())?"0":money.getText().toString().trim());
			// The sent times join "daytime" and the time extra with one space, for example
			// "yyyy-MM-dd 09:00". Unlike the labels, they leave out "slectMyDate".
			obj.put("startTime",String.valueOf(getIntent().getStringExtra("daytime"))+" "+getIntent().getStringExtra("startTime"));
			obj.put("endTime",String.valueOf(getIntent().getStringExtra("daytime"))+" "+getIntent().getStringExtra("endTime"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// addTime and updateTime both take today's date only, with no time of day.
			obj.put("addTime",sdf.format(new Date()));
			obj.put("updateTime",sdf.format(new Date()));
			obj.put("state","0");
			obj.put("boolReservation","true");
			
			Log.e("obj", obj.toString());
			// The service gets a one-element JSON array as a string, built by wrapping the object
			// in brackets.
			rpc.addProperty("json","[" + obj.toString() + "]");
			
			handler = new MyHandler() {
				@Override
				public void success(Message msg) {
					String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
					
					try {
						JSONArray jsonList = new JSONArray(jsonStr);
						String result = jsonList.getJSONObject(0).getString("Result");
						// Only the string "1" counts as success. Any other result leaves the page
						// open with no message.
						if(result.equals("1")){
							T.show(OrderActivity.this, "预约成功", 2000);
							//预约成功之后去掉预约的时间币
							int currentMoney = Integer.parseInt(MyApplication.getInstance().getLoginUserInfo().getTimeGold());
							int taskMoney = Integer.parseInt(money.getText().toString().trim().equals("")?"0":money.getText().toString().trim());
							MyApplication.getInstance().getLoginUserInfo().setTimeGold((currentMoney - taskMoney)+"");
							finish();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void failed(Message msg) {
					
				}
				
			};
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		

		soapMgr = new SoapMgr(OrderActivity.this, null, null, "AddBookingReleaseTaskList", rpc, handler, true, true);
		
	}
	
}
