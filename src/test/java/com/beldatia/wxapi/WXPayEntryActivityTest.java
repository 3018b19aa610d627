/*
 * Tests recharge through the WeChat pay screen that the wallet opens. An unpaid payment must show
 * failure on the screen and in a toast. It must also leave the balance at 2000 and leave no
 * recharge record on the service. WXAPIFactory.setPaidForTests(true) then makes the same click
 * succeed, and the finally block resets it so later tests see unpaid payments.
 */
package com.beldatia.wxapi;

import android.widget.EditText;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.activity.CurrencyActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class WXPayEntryActivityTest {

	@Test
	public void unpaidRechargeLeavesTheBalance() throws Exception {
		String me = AppTestRunner.register("13800110021", "secret1");
		AppTestRunner.logIn("13800110021", "secret1");
		CurrencyActivity wallet = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
		wallet.findViewById(R.id.recharge_btn).performClick();
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
				AppTestRunner.nextStarted(wallet)).setup().get();
		TextView result = pay.findViewById(R.id.pay_result_tv);

		((EditText) pay.findViewById(R.id.recharge_money_et)).setText("1000");
		pay.findViewById(R.id.recharge_btn).performClick();
		assertEquals("支付失败", result.getText().toString());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// the wallet opened again (a second load of the same screen would race its first)
		TextView balance = Robolectric.buildActivity(CurrencyActivity.class).setup().get().findViewById(R.id.current_money);
		AppTestRunner.waitUntil(() -> balance.getText().length() > 0);
		// The new user's balance is 2000, unchanged by the failed payment.
		assertEquals("2000", balance.getText().toString());
		// Asking the service for this user's recharge records must answer Result false, meaning
		// the failed payment recorded nothing.
		assertEquals("[{\"Result\":false}]", AppTestRunner.call("GetAllMoneyListByState", "userid", me, "aecordDescription", "充值"));

		WXAPIFactory.setPaidForTests(true);
		try {
			pay.findViewById(R.id.recharge_btn).performClick();
			assertEquals("支付成功", result.getText().toString());
		} finally {
			// The flag is static, so it is reset even when an assertion fails, and later tests
			// start unpaid.
			WXAPIFactory.setPaidForTests(false);
		}
	}
}
