/*
 * Hosts FragmentTimes alone in a bare FragmentActivity, with one task published by another user.
 * The test waits until the first laid-out row shows that task's description, clicks its grab
 * button, and then waits for the row's label to change to the grabbed text.
 */
package com.beldatia.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** FragmentTimes, the task list of another version, which no screen opens: hosted on its own. */
@RunWith(AppTestRunner.class)
public class FragmentTimesTest {

	@Test
	public void rowsShowAndAGrabTurnsTheRowGrabbed() throws Exception {
		FragmentTimeTest.publish(AppTestRunner.register("13819190021", "secret2"), 1, "所有时间任务");
		AppTestRunner.register("13819190022", "secret2");
		AppTestRunner.logIn("13819190022", "secret2");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// android.R.id.content is the activity's root frame, so the fragment needs no layout of
		// its own here.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentTimes()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_listview_time)).getRefreshableView();
		// The test reads laid-out child views rather than an adapter, so it waits until the list
		// has been drawn.
		AppTestRunner.waitUntil(() -> list.getChildCount() > 0
				&& "所有时间任务".equals(FragmentTimeTest.text(list.getChildAt(0), R.id.descript_tv)));
		list.getChildAt(0).findViewById(R.id.time_qiangdan).performClick();
		AppTestRunner.waitUntil(() -> "已抢".equals(FragmentTimeTest.text(list.getChildAt(0), R.id.time_qiangdan)));
	}
}
