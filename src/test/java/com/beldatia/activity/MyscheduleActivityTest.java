/*
 * Exercises the day-schedule screens against the service: adding an entry with times, a 15-minute
 * reminder and text, then editing its end time. It also covers the checks that keep bad times and
 * refused edits from being saved or handed back. Child screens are built from the intent the list
 * screen started. Nothing delivers their results automatically, so handBack passes each finished
 * screen's result code and intent to the list and runs the main looper. stored reads the user's
 * entries straight from the service, so a test can confirm what was or wasn't saved.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.beldatia.AppTestRunner;
import com.beldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MyscheduleActivityTest {

	@Test
	public void addAndEditAnEntryOfTheDay() throws Exception {
		String me = AppTestRunner.register("13800110041", "secret1");
		AppTestRunner.logIn("13800110041", "secret1");
		// Seeds an entry on another day, so the later single-row check also proves the list keeps
		// only the chosen day's entries.
		AppTestRunner.call("AddUsersSchedule", "json", "[{\"userid\":\"" + me + "\",\"daytime\":\"2000-01-01\","
				+ "\"startTime\":\"8:00\",\"endTime\":\"9:00\",\"schedule\":\"另一天\",\"remind\":\"0\"}]");
		MyscheduleActivity schedule = Robolectric.buildActivity(MyscheduleActivity.class,
				AppTestRunner.openFromMy(R.id.myschedule_tv)).setup().get();
		ListView entries = schedule.findViewById(R.id.myschedule_lv);

		schedule.findViewById(R.id.common_title_right_btn).performClick();
		Intent addIntent = AppTestRunner.nextStarted(schedule);
		NewScheduleActivity add = Robolectric.buildActivity(NewScheduleActivity.class, addIntent).setup().get();
		add.findViewById(R.id.startTime_rl).performClick();
		AppTestRunner.pickTime(9, 0);
		add.findViewById(R.id.endTime_rl).performClick();
		AppTestRunner.pickTime(10, 30);
		add.findViewById(R.id.remind_rl).performClick();
		// The reminder choice opens in a popup window, reached through the application's latest
		// popup rather than the activity's views.
		View remind = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		remind.findViewById(R.id.remind_15min).performClick();
		remind.findViewById(R.id.remind_sure_tv).performClick();
		assertEquals("提前15分钟", ((TextView) add.findViewById(R.id.remind_tv)).getText().toString());
		((EditText) add.findViewById(R.id.my_schedule_et)).setText("开会");
		add.findViewById(R.id.confirm_tv).performClick();
		AppTestRunner.waitUntil(add::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		handBack(schedule, addIntent, add);
		// The list reloads through the service after the result arrives, so the row count is
		// polled.
		AppTestRunner.waitUntil(() -> entries.getChildCount() == 1);
		assertEquals("9:00——10:30", shown(entries));

		entries.getChildAt(0).performClick();
		Intent editIntent = AppTestRunner.nextStarted(schedule);
		UpdateMyScheduleActivity edit = Robolectric.buildActivity(UpdateMyScheduleActivity.class, editIntent).setup().get();
		edit.findViewById(R.id.endTime_rl).performClick();
		AppTestRunner.pickTime(11, 0);
		edit.findViewById(R.id.confirm_tv).performClick();
		AppTestRunner.waitUntil(edit::isFinishing);
		handBack(schedule, editIntent, edit);
		assertEquals("9:00——11:00", shown(entries));
		// The 15-minute reminder chosen earlier is stored as "2". The edited end time reaches the
		// service only once the save answers, hence the wait.
		AppTestRunner.waitUntil(() -> stored(me).contains("\"endTime\":\"11:00\",\"schedule\":\"开会\",\"remind\":\"2\""));
	}

	@Test
	public void newEntryChecksItsTimes() throws Exception {
		String me = AppTestRunner.register("13800110042", "secret1");
		AppTestRunner.logIn("13800110042", "secret1");
		NewScheduleActivity add = Robolectric.buildActivity(NewScheduleActivity.class,
				new Intent().putExtra("selectDate", "2030-05-06")).setup().get();
		add.findViewById(R.id.confirm_tv).performClick();
		// Local checks toast at once, so these asserts need no waiting. The press with no times is
		// refused first, then a start of 14:00 after an end of 9:30.
		assertEquals("不能为空!", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.startTime_rl).performClick();
		AppTestRunner.pickTime(14, 0);
		add.findViewById(R.id.endTime_rl).performClick();
		AppTestRunner.pickTime(9, 30);
		add.findViewById(R.id.confirm_tv).performClick();
		assertEquals("开始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The service's answer for this user's entries carries false, so neither refused press
		// stored anything.
		assertTrue(stored(me).contains("false"));
	}

	/** Hands the finished screen's result back to my schedule, as Android does. */
	@Test
	public void editTheServiceRefusesIsNotHandedBack() throws Exception {
		// Edits an entry with id "0", which the service refuses. The screen must stay open with
		// its result code still cancelled.
		AppTestRunner.register("13800110043", "secret1");
		AppTestRunner.logIn("13800110043", "secret1");
		UpdateMyScheduleActivity edit = Robolectric.buildActivity(UpdateMyScheduleActivity.class, new Intent()
				.putExtra("id", "0").putExtra("remind", "0").putExtra("schedule", "开会").putExtra("dayTime", "2030-05-06")
				.putExtra("startTime", "9:00").putExtra("endTime", "10:00")).setup().get();
		edit.findViewById(R.id.confirm_tv).performClick();
		AppTestRunner.waitUntil(() -> "修改日程失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
	}

	private static void handBack(MyscheduleActivity schedule, Intent request, Activity finished) {
		// Only a finishing screen has a result to hand back; idling the main looper then runs
		// whatever the list posted on receiving it.
		assertTrue(finished.isFinishing());
		shadowOf(schedule).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(ListView entries) {
		return ((TextView) entries.getChildAt(0).findViewById(R.id.mydate_tv)).getText().toString();
	}

	/** My entries as the service has them. */
	private static String stored(String me) {
		try {
			// Wraps the checked IOException so stored can be called inside waitUntil lambdas.
			return AppTestRunner.call("GetUsersScheduleList", "userid", me);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
