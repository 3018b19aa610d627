/*
 * Drives the free-time screens as a registered, logged-in user. The list screen starts the add
 * screen, which rejects missing or reversed times, and a saved slot becomes the list's only row.
 * Tapping that row opens the edit screen with the stored start time, and a new end time shows up
 * in the same row. Each child screen is built from the intent the list screen started.
 */
package com.beldatia.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class MyTimeActivityTest {

	@Test
	public void addAndEditAFreeSlotOfTheDay() throws Exception {
		AppTestRunner.register("13800110031", "secret1");
		AppTestRunner.logIn("13800110031", "secret1");
		ActivityController<MyTimeActivity> myTime = Robolectric.buildActivity(MyTimeActivity.class,
				AppTestRunner.openFromMy(R.id.my_time_tv)).setup();
		ListView slots = myTime.get().findViewById(R.id.my_time_lv);

		myTime.get().findViewById(R.id.common_title_right_btn).performClick();
		NewTimeActivity add = Robolectric.buildActivity(NewTimeActivity.class,
				AppTestRunner.nextStarted(myTime.get())).setup().get();
		add.findViewById(R.id.queding_tv).performClick();
		assertEquals("请先选择开始和结束时间", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.startTime_rl).performClick();
		AppTestRunner.pickTime(9, 5);
		add.findViewById(R.id.endTime_rl).performClick();
		AppTestRunner.pickTime(8, 30);
		add.findViewById(R.id.queding_tv).performClick();
		assertEquals("开始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.endTime_rl).performClick();
		AppTestRunner.pickTime(11, 30);
		add.findViewById(R.id.queding_tv).performClick();
		// Saving goes through the service, so the test waits for the add screen to finish instead
		// of checking right after the click.
		AppTestRunner.waitUntil(add::isFinishing);
		showsOneSlot(myTime, slots, "9:05——11:30");

		slots.getChildAt(0).performClick();
		updateMyTimeActivity edit = Robolectric.buildActivity(updateMyTimeActivity.class,
				AppTestRunner.nextStarted(myTime.get())).setup().get();
		// The edit screen is filled from the tapped row, so it opens with the start time saved
		// above.
		assertEquals("9:05", ((TextView) edit.findViewById(R.id.startTime_tv)).getText().toString());
		edit.findViewById(R.id.endTime_rl).performClick();
		AppTestRunner.pickTime(12, 0);
		edit.findViewById(R.id.queding_tv).performClick();
		AppTestRunner.waitUntil(edit::isFinishing);
		showsOneSlot(myTime, slots, "9:05——12:00");
	}

	/** Back on my time, the list reloads and shows the one slot. */
	private static void showsOneSlot(ActivityController<MyTimeActivity> myTime, ListView slots, String slot) {
		// Returning from a child screen isn't simulated, so pausing and resuming the list screen
		// is what makes it load again.
		myTime.pause().resume();
		AppTestRunner.waitUntil(() -> slots.getChildCount() == 1
				&& slot.equals(((TextView) slots.getChildAt(0).findViewById(R.id.mydate_tv)).getText().toString()));
	}
}
