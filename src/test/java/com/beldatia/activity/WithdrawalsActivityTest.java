/*
 * Tests withdrawal from the wallet. CurrencyActivity shows the balance and opens
 * WithdrawalsActivity, whose form picks an account type on a wheel, checks its fields and submits.
 * The first test funds the user, withdraws 3000, and checks that the balance drops and that the
 * server record carries the account details. The second test walks through the validation messages
 * and confirms that nothing was recorded.
 */
package com.beldatia.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class WithdrawalsActivityTest {

	@Test
	public void withdrawalLowersTheBalanceAndIsListed() throws Exception {
		String me = AppTestRunner.register("13800110011", "secret1");
		AppTestRunner.logIn("13800110011", "secret1");
		// A payment of 3000 makes the balance 5000, so a new user starts with 2000.
		AppTestRunner.call("WXPayNotify", "userid", me, "money", "3000");
		ActivityController<CurrencyActivity> wallet = Robolectric.buildActivity(CurrencyActivity.class).setup();
		TextView balance = wallet.get().findViewById(R.id.current_money);
		AppTestRunner.waitUntil(() -> "5000".equals(balance.getText().toString()));
		WithdrawalsActivity withdraw = open(wallet.get());

		withdraw.findViewById(R.id.account_type_tv).performClick();
		WheelView wheel = withdraw.findViewById(R.id.main_wv);
		// The wheel needs a laid-out height before dragging, because dragUpTo starts from its
		// middle.
		AppTestRunner.waitUntil(() -> wheel.getHeight() > 0);
		// Item 1 is the account type that account_type_tv must show after confirming.
		dragUpTo(wheel, 1);
		withdraw.findViewById(R.id.sure_btn).performClick();
		assertEquals("微信", ((TextView) withdraw.findViewById(R.id.account_type_tv)).getText().toString());
		type(withdraw, R.id.account_et, "wx_zhang");
		type(withdraw, R.id.name_et, "张三");
		type(withdraw, R.id.phone_et, "13800110011");
		type(withdraw, R.id.withdrawals_et, "3000");
		withdraw.findViewById(R.id.sub_btn).performClick();
		AppTestRunner.waitUntil(withdraw::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the wallet reload its balance: 5000 minus 3000 leaves 2000.
		wallet.pause().resume();
		AppTestRunner.waitUntil(() -> "2000".equals(balance.getText().toString()));
		// The selector child with id 3 is the filter whose list shows the withdrawal record.
		wallet.get().findViewById(R.id.followTypeSelector).findViewById(3).performClick();
		assertEquals("提现 -3000", CurrencyActivityTest.shownRecords(wallet.get()));
		String record = AppTestRunner.call("GetAllMoneyListByState", "userid", me, "aecordDescription", "提现");
		assertTrue(record, record.contains("\"cashAccountType\":\"微信\",\"account\":\"wx_zhang\",\"realName\":\"张三\""));
	}

	@Test
	public void withdrawalChecksItsFields() throws Exception {
		String me = AppTestRunner.register("13800110012", "secret1");
		AppTestRunner.logIn("13800110012", "secret1");
		WithdrawalsActivity withdraw = open(Robolectric.buildActivity(CurrencyActivity.class).setup().get());
		// Each case is account, amount and expected toast, in the order the checks fire: empty
		// account, empty amount, 1500 not a multiple of 1000, and then 3000 over the 2000 starting
		// balance.
		String[][] cases = { { "", "1000", "账号不能为空!" }, { "wx_li", "", "提现金额不能为空!" },
				{ "wx_li", "1500", "提取金额必须1000的倍数" }, { "wx_li", "3000", "时间币不足!" } };
		for (String[] c : cases) {
			type(withdraw, R.id.account_et, c[0]);
			type(withdraw, R.id.withdrawals_et, c[1]);
			withdraw.findViewById(R.id.sub_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(withdraw.isFinishing());
		// The service answers with a single Result false when the user has no withdrawal records.
		assertEquals("[{\"Result\":false}]", AppTestRunner.call("GetAllMoneyListByState", "userid", me, "aecordDescription", "提现"));
	}

	private static WithdrawalsActivity open(CurrencyActivity wallet) {
		wallet.findViewById(R.id.withdrawals_btn).performClick();
		return Robolectric.buildActivity(WithdrawalsActivity.class, AppTestRunner.nextStarted(wallet)).setup().get();
	}

	private static void type(WithdrawalsActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A slow finger drag up the wheel until the item is between its lines, then lifted. */
	private static void dragUpTo(WheelView wheel, int item) {
		// Every event shares the down time t; each move adds 100 ms and lowers y by one pixel,
		// making a slow upward drag.
		long t = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Stops as soon as the wheel's current item is the target, or after 1000 moves, and the
		// finger lifts where the last move ended.
		for (int i = 0; i < 1000 && wheel.getCurrentItem() != item; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, 10, --y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
	}
}
