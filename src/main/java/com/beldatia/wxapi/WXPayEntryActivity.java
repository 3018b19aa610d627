/*
 * Recharge screen that sends a WeChat Pay request and shows its outcome. onCreate registers the
 * app with the WeChat API and hands the launching Intent to handleIntent, and onNewIntent does the
 * same for later Intents; both lead to onResp. The recharge button reads the amount and, when it
 * is not empty, pay builds and sends a PayReq. onResp keeps only pay responses and turns the error
 * code into success, cancel or failure text, shown in the result view and as a toast.
 */
package com.beldatia.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;

/**
 * 充值：微信支付，显示支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	/**
	 * Used both to register the API and as each request's appId, so one value serves both.
	 */
	private static String WXAppId = "YOUR_WX_APP_ID";
	private static String WXPartnerId = "YOUR_WX_PARTNER_ID";

	private Context context = this;
	private IWXAPI api;
	private EditText moneyEt;
	private TextView resultTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wxpay);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		((TextView) findViewById(R.id.common_title)).setText("充值");
		moneyEt = (EditText) findViewById(R.id.recharge_money_et);
		resultTv = (TextView) findViewById(R.id.pay_result_tv);
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.recharge_btn).setOnClickListener(this);

		api = WXAPIFactory.createWXAPI(this, WXAppId);
		api.registerApp(WXAppId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		case R.id.recharge_btn:
			String money = moneyEt.getText().toString().trim();
			// Only empty or blank input is rejected; any other text, numeric or not, goes to pay
			// as typed after trimming.
			if (TextUtils.isEmpty(money)) {
				T.showShort(context, "请输入充值的时间币");
				return;
			}
			pay(money);
			break;
		default:
			break;
		}
	}

	private void pay(String money) {
		PayReq req = new PayReq();
		req.appId = WXAppId;
		req.partnerId = WXPartnerId;
		req.packageValue = "Sign=WXPay";
		// nonceStr comes from nanoTime; timeStamp is whole seconds, the milliseconds divided by
		// 1000.
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Joins the user id, amount and timestamp: user 12, amount 50 and timestamp 1000 give
		// recharge12_50_1000. This needs MyApplication to hold the login info.
		req.transaction = "recharge" + MyApplication.getInstance().getLoginUserInfo().getUserid()
				+ "_" + money + "_" + req.timeStamp;
		// Clears the last outcome while this request is pending.
		resultTv.setText("");
		api.sendReq(req);
		// 微信的结果随它打开本页的 Intent 交回（onNewIntent），这里也立即取一次已有的结果
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		String result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "支付成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消支付";
			break;
		default:
			result = "支付失败";
			break;
		}
		resultTv.setText(result);
		T.showShort(context, result);
	}
}
