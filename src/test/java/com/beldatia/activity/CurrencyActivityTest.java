/*
 * Sets up an account through direct web calls (a published task, a recharge and a withdrawal),
 * then checks that the wallet screen shows the balance the service reports. It also checks that
 * each of its three tabs lists the one matching record.
 */
package com.beldatia.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class CurrencyActivityTest {

	@Test
	public void walletShowsBalanceAndRecords() throws Exception {
		String me = AppTestRunner.register("13800110001", "secret1");
		// Publishing a task worth 500 makes the record shown on the first tab.
		AppTestRunner.call("AddReleaseTaskList", "json", "[{\"userid\":\"" + me + "\",\"taskDescription\":\"搬家\","
				+ "\"taskNameArray\":\"1\",\"peopleNumber\":\"1\",\"taskMoney\":\"500\",\"boolReservation\":\"false\"}]");
		AppTestRunner.call("WXPayNotify", "userid", me, "money", "3000");
		// The withdrawal needs an account type, an account, a real name and a phone. Its record is
		// shown on the third tab.
		AppTestRunner.call("WithdrawalsMoney", "userid", me, "money", "1000", "cashAccountType", "支付宝",
				"account", "a@b.c", "realName", "张三", "tel", "13800110001");
		AppTestRunner.logIn("13800110001", "secret1");

		CurrencyActivity wallet = Robolectric.buildActivity(CurrencyActivity.class,
				AppTestRunner.openFromMy(R.id.currency_layout)).setup().get();
		TextView balance = wallet.findViewById(R.id.current_money);
		// The balance arrives through a web call, so the test waits for the text the service
		// answers after these three calls, which is 3500.
		AppTestRunner.waitUntil(() -> "3500".equals(balance.getText().toString()));
		assertEquals("发布任务 -500", shownRecords(wallet));
		// Selector children 2 and 3 switch to the recharge and withdrawal tabs.
		wallet.findViewById(R.id.followTypeSelector).findViewById(2).performClick();
		assertEquals("充值 3000", shownRecords(wallet));
		wallet.findViewById(R.id.followTypeSelector).findViewById(3).performClick();
		assertEquals("提现 -1000", shownRecords(wallet));
	}

	/** The rows of the shown tab's list, once loaded: "description money" each, joined by ", ". */
	static String shownRecords(CurrencyActivity wallet) {
		wallet.getSupportFragmentManager().executePendingTransactions();
		ListView list = wallet.findViewById(R.id.fragment_lv);
		AppTestRunner.waitUntil(() -> list.getAdapter().getCount() > 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.recharge_des_tv)).getText())
					.append(" ").append(((TextView) row.findViewById(R.id.recharge_money_tv)).getText());
		}
		return rows.toString();
	}
}
