/*
 * Shows the user's balance above three record tabs (trading, recharge, withdrawals) and opens the
 * recharge or withdrawal screen from its buttons. Each onResume calls getUserBasic, which builds a
 * GetUserBasic SOAP request for the logged-in user id and passes it, with a MyHandler callback, to
 * a new SoapMgr. The callback reads the reply through the soapMgr field, so that field has to hold
 * the SoapMgr that sent the request. On success the first record's TimeGold fills the
 * current_money view and is also written onto the shared login user info.
 */
package com.beldatia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.fragment.FragmentRecharge;
import com.beldatia.fragment.FragmentTrading;
import com.beldatia.fragment.FragmentWithdrawals;
import com.beldatia.util.SizeUtil;
import com.beldatia.view.TabSelector3;
import com.beldatia.vo.GetUserBasicRespones;
import com.beldatia.wxapi.WXPayEntryActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 货币
 */
public class CurrencyActivity extends FragmentActivity implements View.OnClickListener{
	
	private Context context = this;
	private FragmentTabHost mTabHost;
	/**
	 * Tags and fragment classes are paired by index; the tag is also the indicator text.
	 */
	private String[] TabTag = { "交易记录", "充值记录", "提现记录" };
	private Class[] ClassTab = { FragmentTrading.class,
			FragmentRecharge.class, FragmentWithdrawals.class };
	private Resources resources;
	private EditText et;
	private String i;
	private SoapMgr soapMgr;
	private MyHandler handler;
	private List<GetUserBasicRespones> list = new ArrayList<GetUserBasicRespones>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_currency);
		//自动适配各种尺寸手机对应的大小
        SizeUtil.AutoSetSize(getResources(),getWindow().getDecorView());
		
		initData();
		initView();
		fillData();
		setListener();
	}
	
	private void getUserBasic() {
		SoapObject soapParam = new SoapObject("http://service.app.example/", "GetUserBasic");
		soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo()
				.getUserid());
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				// The reply's first property is a JSON array string, read through the soapMgr
				// field that is assigned at the end of getUserBasic.
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("currencyActivity", jsonStr);
				Type listType = new TypeToken<ArrayList<GetUserBasicRespones>>() {}.getType();
				Gson gson = new Gson();
				// Gson replaces the whole list, but only element 0 is read, so the code expects
				// the array to hold at least one record.
				list = gson.fromJson(jsonStr, listType);
				((TextView)findViewById(R.id.current_money)).setText(list.get(0).getTimeGold());
				// Copying the value onto the login user info lets other screens that read it see
				// the same balance shown here.
				MyApplication.getInstance().getLoginUserInfo().setTimeGold(list.get(0).getTimeGold());
			}

			// Left empty, so after a failed call the balance text keeps whatever it showed before.
			@Override
			public void failed(Message msg) {

			}
		};
		
		// No further call is made on soapMgr here, so constructing it is the step that starts the
		// request.
		soapMgr = new SoapMgr(this, null, null, "GetUserBasic", soapParam,
				handler, false, true);
	}
	
	private void initData() {
		resources = getResources();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate re-reads the balance each time the user comes
		// back from the recharge or withdrawal screens.
		getUserBasic();
	}
	
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		findViewById(R.id.recharge_btn).setOnClickListener(this);
		findViewById(R.id.withdrawals_btn).setOnClickListener(this);
		
		// The bound 3 must match the length of TabTag and ClassTab.
		for (int i = 0; i < 3; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(TabTag[i]),
					ClassTab[i], null);
		}
	}
	
	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		((TabSelector3)findViewById(R.id.followTypeSelector)).setOnMyTabListener(new TabSelector3.MyTabListener() {
			
			@Override
			public void onTabListener(int position) {
				// Selector positions are treated as one-based: position 1 shows tab index 0, the
				// trading records.
				mTabHost.setCurrentTab(position - 1);
			}
		});
	}
	
	private void fillData(){
		((TextView)findViewById(R.id.common_title)).setText(resources.getString(R.string.currency));
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click; only the recharge and withdrawal cases use it to start
		// another screen.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		case R.id.recharge_btn:
			i.setClass(this, WXPayEntryActivity.class);
			startActivity(i);
			break;
		case R.id.withdrawals_btn:
			
			i.setClass(this, WithdrawalsActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
}
