/*
 * Toggles labels on the label screen and checks the comma-joined tag string the service saves. It
 * then checks that the choice comes back after a fresh login and after a pause and resume.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.common.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class MyLabelActTest {

	@Test
	public void togglingTypesSavesMyLabels() throws Exception {
		AppTestRunner.register("13800100201", "secret1");
		AppTestRunner.logIn("13800100201", "secret1");
		MyLabelAct labels = Robolectric.buildActivity(MyLabelAct.class, AppTestRunner.openFromMy(R.id.biaoqian_tv)).setup()
				.get();
		GridView grid = (GridView) labels.findViewById(R.id.my_lablel_gv);
		assertEquals("旅行", label(grid, 2).getText().toString());

		// Grid positions count from 0 and tags from 1, kept ascending. Position 2 gives "3",
		// adding 0 gives "1,3", adding 6 gives "1,3,7", and position 2 again takes 3 out, leaving
		// "1,7".
		toggle(grid, 2, "3");
		toggle(grid, 0, "1,3");
		toggle(grid, 6, "1,3,7");
		toggle(grid, 2, "1,7");

		AppTestRunner.logIn("13800100201", "secret1");
		Intent again = AppTestRunner.openFromMy(R.id.biaoqian_tv);
		// Positions 0 and 6 are selected, matching tags 1 and 7.
		assertArrayEquals(new boolean[] { true, false, false, false, false, false, true },
				again.getBooleanArrayExtra("isSelect"));
	}

	@Test
	public void aTagTakenOffStaysOffAfterAPause() throws Exception {
		AppTestRunner.register("13800180201", "secret1");
		AppTestRunner.logIn("13800180201", "secret1");
		// Starting from tags 1 and 3, clicking jz_rl takes 1 off, leaving "3".
		ActivityController<MyLabelActivity> labels = Robolectric.buildActivity(MyLabelActivity.class,
				new Intent().putExtra("taskTag", "1,3")).setup();
		labels.get().findViewById(R.id.jz_rl).performClick();
		AppTestRunner.waitUntil(() -> "3".equals(MyApplication.getInstance().getLoginUserInfo().getTaskTag()));
		// The pause and resume must not bring tag 1 back, so only index 2 stays selected.
		labels.pause().resume();
		assertArrayEquals(new boolean[] { false, false, true, false, false, false, false },
				ReflectionHelpers.getField(labels.get(), "isSelect"));
	}

	private static TextView label(GridView grid, int position) {
		return (TextView) grid.getChildAt(position).findViewById(R.id.my_label_tv);
	}

	/** Taps the type and waits for the labels saved to answer. */
	private static void toggle(GridView grid, int position, String saved) {
		label(grid, position).performClick();
		AppTestRunner.waitUntil(() -> saved.equals(MyApplication.getInstance().getLoginUserInfo().getTaskTag()));
	}
}
