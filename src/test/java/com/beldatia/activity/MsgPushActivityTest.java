/*
 * Drives the publish screen. The first test fills every field, publishes, and follows the result
 * back to the main screen's time tab and its list. The second presses publish after each field in
 * turn and checks the toast that refuses it, then answers the leave dialog both ways. The dialog
 * is its own activity, so leave builds it from the started intent and hands its result back by
 * hand.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.activity.dialog.pushMsgConfirmDialog;
import com.beldatia.common.MyApplication;
import com.beldatia.fragment.FragmentTime;
import com.beldatia.wxapi.WXPayEntryActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MsgPushActivityTest {

	@Test
	public void publishedTaskShowsOnTheTimeTab() throws Exception {
		AppTestRunner.register("13800080001", "secret1");
		AppTestRunner.logIn("13800080001", "secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.mTabHost.setCurrentTab(2);
		Intent started = AppTestRunner.nextStarted(main);
		MsgPushActivity push = Robolectric.buildActivity(MsgPushActivity.class, started).setup().get();

		type(push, R.id.publish_content, "陪我跑步一小时");
		// The selector's first child holds the seven type buttons, and the numbers clicked below
		// are their view ids.
		android.view.ViewGroup types = (android.view.ViewGroup) ((android.view.ViewGroup) push.findViewById(R.id.publish_selector)).getChildAt(0);
		assertEquals(7, types.getChildCount());
		// After clicking 2 and then 4, the task is saved with the type "4" alone, as the last
		// assertion checks.
		types.findViewById(2).performClick();
		types.findViewById(4).performClick();
		pick(push, R.id.startTime_ly, 1);
		pick(push, R.id.endTime_ly, 2);
		type(push, R.id.need_person, "2");
		type(push, R.id.publish_money, "30");
		push.findViewById(R.id.publish_btn).performClick();
		// Publishing waits on a web call, so the wait polls until the screen finishes after that
		// call succeeds.
		AppTestRunner.waitUntil(push::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// A new account's 2000 coins less the 30 offered: 2000 - 30 = 1970.
		assertEquals("1970", MyApplication.getInstance().getLoginUserInfo().getTimeGold());

		// Results do not pass between activities here on their own, so the publish screen's result
		// is handed to the main screen, which switches to tab 1.
		shadowOf(main).receiveResult(started, shadowOf(push).getResultCode(), shadowOf(push).getResultIntent());
		assertEquals(1, MainActivity.mTabHost.getCurrentTab());
		FragmentTime time = (FragmentTime) main.getSupportFragmentManager().findFragmentByTag("时间");
		// The time list loads asynchronously, so the wait holds until its first entry is this
		// account's task, the newest one.
		AppTestRunner.waitUntil(() -> !time.list.isEmpty() && time.list.get(0).getNickName().equals("13800080001"));
		android.view.View row = time.adapter.getView(0, null, null);
		assertEquals("陪我跑步一小时", text(row, R.id.descript_tv));
		assertEquals("30", text(row, R.id.time_dtl_currency));
		assertEquals("2", text(row, R.id.time_dtl_need_person));
		assertEquals("4", time.list.get(0).getTaskNameArray());
	}

	@Test
	public void publishChecksItsFieldsAndAsksBeforeLeaving() throws Exception {
		AppTestRunner.register("13800080002", "secret2");
		AppTestRunner.logIn("13800080002", "secret2");
		MsgPushActivity push = Robolectric.buildActivity(MsgPushActivity.class).setup().get();
		refused(push, "请输入你的内容!");
		type(push, R.id.publish_content, "教我弹吉他");
		refused(push, "请选择你活动类型");
		push.findViewById(R.id.publish_selector).findViewById(6).performClick();
		refused(push, "请选择你开始的时间");
		// A start day one day in the past is refused with its own toast and is not kept, so
		// publishing still asks for the start time.
		pick(push, R.id.startTime_ly, -1);
		assertEquals("开始时间要大于当前时间", ShadowToast.getTextOfLatestToast());
		refused(push, "请选择你开始的时间");
		pick(push, R.id.startTime_ly, 1);
		refused(push, "请选择你结束的时间");
		pick(push, R.id.endTime_ly, -1);
		assertEquals("结束时间要大于当前时间", ShadowToast.getTextOfLatestToast());
		refused(push, "请选择你结束的时间");
		pick(push, R.id.endTime_ly, 1);
		refused(push, "人数必须不能为空!");
		type(push, R.id.need_person, "0");
		refused(push, "人数必须大于或等于1人!");
		type(push, R.id.need_person, "1");
		refused(push, "请输入时间币");
		// 2001 is one more than a new account's 2000 coins, so the screen refuses and starts
		// WXPayEntryActivity.
		type(push, R.id.publish_money, "2001");
		refused(push, "时间币不足，请充值!");
		assertEquals(WXPayEntryActivity.class.getName(), AppTestRunner.nextStarted(push).getComponent().getClassName());

		// The back button and the back key each open the confirm dialog; cancel keeps the screen,
		// and confirm finishes it.
		push.findViewById(R.id.common_back_btn).performClick();
		leave(push, R.id.cancel_btn);
		assertFalse(push.isFinishing());
		push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		leave(push, R.id.confirm_btn);
		assertTrue(push.isFinishing());
	}

	/** Answers the confirm dialog the screen opened with the button given. */
	private static void leave(MsgPushActivity push, int button) {
		Intent asked = AppTestRunner.nextStarted(push);
		assertEquals(pushMsgConfirmDialog.class.getName(), asked.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(pushMsgConfirmDialog.class, asked).setup().get();
		dialog.findViewById(button).performClick();
		shadowOf(push).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private static void refused(MsgPushActivity push, String toast) {
		push.findViewById(R.id.publish_btn).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(push.isFinishing());
	}

	/** Opens the time picker of the row given, picks a day so many days from now, and confirms. */
	static void pick(MsgPushActivity push, int row, int days) {
		push.findViewById(row).performClick();
		Calendar day = Calendar.getInstance();
		// days may be negative, giving a past date. Calendar carries into the month and year, so
		// one day past a month's end lands on the next month's first.
		day.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) push.popWindow.getContentView().findViewById(R.id.date_picker_date)).updateDate(
				day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Confirming with the sure button is what stores the date and runs the screen's date
		// check; updateDate alone only moves the picker.
		push.popWindow.getContentView().findViewById(R.id.date_picker_sure_tv).performClick();
	}

	static void type(Activity activity, int field, String value) {
		((EditText) activity.findViewById(field)).setText(value);
	}

	static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
