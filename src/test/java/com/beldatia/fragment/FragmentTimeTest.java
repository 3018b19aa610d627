/*
 * Robolectric tests of the time tab, whose FragmentTime shows a paged task list. publish seeds
 * tasks straight through the web service, and timeTab opens the second tab of MainActivity and
 * returns that fragment. The tests read the fragment's list and adapter fields directly and poll
 * with waitUntil, because every load answers asynchronously. pull imitates the pull-down refresh
 * and pull-up paging gestures, and text reads a TextView inside a row.
 */
package com.beldatia.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.activity.MainActivity;
import com.beldatia.activity.PublishActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.common.SoapMgr;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class FragmentTimeTest {

	@Test
	public void listPagesReloadsFiltersAndHidesTheGrabOnMyOwnTasks() throws Exception {
		// Eleven tasks are published: the first page holds ten, so one is left for the next page.
		// Only the last task has type 5, the rest type 2.
		String publisher = AppTestRunner.register("13800080003", "secret3");
		for (int i = 0; i <= 10; i++) {
			publish(publisher, i == 10 ? 5 : 2, "列表任务" + i);
		}
		AppTestRunner.register("13800080004", "secret4");
		AppTestRunner.logIn("13800080004", "secret4");
		FragmentTime time = timeTab();
		// Pages come newest first, so the last published task leads the first page of ten.
		AppTestRunner.waitUntil(() -> time.list.size() == 10 && time.list.get(0).getTaskDescription().equals("列表任务10"));
		// Passing a null convertView makes the adapter inflate a fresh row bound to position 0.
		View row = time.adapter.getView(0, null, null);
		assertEquals("13800080003", text(row, R.id.time_dtl_name));
		assertEquals("15", text(row, R.id.time_dtl_currency));
		assertEquals("3", text(row, R.id.time_dtl_need_person));
		assertEquals("0", text(row, R.id.sucees_tv));
		// publish sends a start time with seconds, and the row shows it cut to minutes.
		assertEquals("2030-01-02 10:00", text(row, R.id.time_dtl_starttime));
		// Another user's task shows the grab label.
		assertEquals("抢单", text(row, R.id.time_qiangdan));

		PullToRefreshListView list = (PullToRefreshListView) time.getActivity().findViewById(R.id.pull_refresh_listview_time);
		// A negative dy drags up from the last row, which asks for the next page.
		pull(list, list.getRefreshableView().getCount() - 1, -400);
		AppTestRunner.waitUntil(() -> time.list.size() > 10);
		// Position 10 is the first item of page two, which is the oldest task.
		assertEquals("列表任务0", time.list.get(10).getTaskDescription());

		// a type chosen after paging asks for that type's first page
		GridView types = (GridView) time.getActivity().findViewById(R.id.grid);
		// Grid item 4 is the type whose tasks all carry type 5 in the assertion below.
		types.getAdapter().getView(4, null, types).findViewById(R.id.ItemImage).performClick();
		AppTestRunner.waitUntil(() -> !time.list.isEmpty() && time.list.stream().allMatch(task -> task.getTaskNameArray().equals("5")));
		// Only one task of type 5 exists, so the filter returns a single row even though paging
		// had advanced.
		assertEquals(1, time.list.size());
		publish(publisher, 5, "列表任务11");
		// Dragging down from row 0 refreshes the first page of the chosen type, so the new task
		// comes first.
		pull(list, 0, 400);
		AppTestRunner.waitUntil(() -> time.list.size() == 2 && time.list.get(0).getTaskDescription().equals("列表任务11"));
		assertEquals("列表任务10", time.list.get(1).getTaskDescription());

		AppTestRunner.logIn("13800080003", "secret3");
		// Only the login changes; rebinding the row for the publisher's own task hides the grab
		// button without a reload.
		assertEquals(View.INVISIBLE, time.adapter.getView(0, null, null).findViewById(R.id.time_qiangdan).getVisibility());
	}

	@Test
	public void grabTurnsTheRowGrabbedAndThePublisherSeesIt() throws Exception {
		publish(AppTestRunner.register("13800080005", "secret5"), 3, "抢单任务");
		AppTestRunner.register("13800080006", "secret6");
		AppTestRunner.logIn("13800080006", "secret6");
		FragmentTime time = timeTab();
		AppTestRunner.waitUntil(() -> !time.list.isEmpty() && time.list.get(0).getTaskDescription().equals("抢单任务"));
		time.adapter.getView(0, null, null).findViewById(R.id.time_qiangdan).performClick();
		// sfqd turning to 1 marks the task as grabbed by the current user.
		AppTestRunner.waitUntil(() -> time.list.get(0).getSfqd().equals("1"));
		View row = time.adapter.getView(0, null, null);
		assertEquals("已抢", text(row, R.id.time_qiangdan));
		// The row's grabbed count goes from 0 to 1.
		assertEquals("1", text(row, R.id.sucees_tv));

		AppTestRunner.logIn("13800080005", "secret5");
		PublishActivity mine = Robolectric.buildActivity(PublishActivity.class).setup().get();
		ExpandableListAdapter published = mine.getExpandableListAdapter();
		// The publisher's screen loads asynchronously; its one task should have one grabbing user
		// as a child row.
		AppTestRunner.waitUntil(() -> published.getGroupCount() == 1 && published.getChildrenCount(0) == 1);
		assertEquals("13800080006", text(published.getChildView(0, 0, false, null, null), R.id.textView13));
	}

	/**
	 * Index 1 is the time tab, and the tab host adds its fragment under that tag.
	 */
	private static FragmentTime timeTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.mTabHost.setCurrentTab(1);
		main.getSupportFragmentManager().executePendingTransactions();
		return (FragmentTime) main.getSupportFragmentManager().findFragmentByTag("时间");
	}

	/** Publishes a task for the user through the web service: 15 coins, 3 people, one day of 2030. */
	public static void publish(String userid, int type, String description) throws Exception {
		// Each task costs 15 coins, needs 3 people, runs 10:00 to 12:00 on one day, and is stamped
		// with the current time as its add time.
		AppTestRunner.call("AddReleaseTaskList", "json", "[{\"userid\":\"" + userid + "\",\"taskDescription\":\""
				+ description + "\",\"taskNameArray\":\"" + type + "\",\"peopleNumber\":\"3\",\"taskMoney\":\"15\","
				+ "\"startTime\":\"2030-01-02 10:00:00\",\"endTime\":\"2030-01-02 12:00:00\",\"addTime\":\""
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\",\"boolReservation\":\"false\"}]");
	}

	/** Scrolls the list to the row given, drags it by dy pixels (down when positive) and lets go. */
	private static void pull(PullToRefreshListView view, int row, int dy) {
		ListView list = view.getRefreshableView();
		// setSelection takes effect only on layout, so the helper waits until the row is really
		// visible before touching.
		list.setSelection(row);
		AppTestRunner.waitUntil(() -> list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition());
		// All three events share one timestamp at x 100: down at y 500, a move halfway, and up at
		// the full dy.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void aGrabTheServiceRefusesIsNotReportedAsGrabbed() throws Exception {
		publish(AppTestRunner.register("13819190011", "secret1"), 4, "别处抢过的任务");
		String me = AppTestRunner.register("13819190012", "secret1");
		AppTestRunner.logIn("13819190012", "secret1");
		FragmentTime time = timeTab();
		AppTestRunner.waitUntil(() -> !time.list.isEmpty() && time.list.get(0).getTaskDescription().equals("别处抢过的任务"));
		// The same user takes the task directly through the service first, so the app's own grab
		// request is refused.
		AppTestRunner.call("AddReceiveTask", "json", "{\"taskid\":\"" + time.list.get(0).getId() + "\",\"userid\":\"" + me + "\"}");
		time.adapter.getView(0, null, null).findViewById(R.id.time_qiangdan).performClick();
		// The progress dialog closing is the only signal that the grab request has finished.
		AppTestRunner.waitUntil(() -> !SoapMgr.progressDialog.isShowing());
		assertFalse(ShadowToast.showedToast("抢单成功"));
		// A refused grab must leave sfqd at 0 and show no success toast.
		assertEquals("0", time.list.get(0).getSfqd());
	}

	@Test
	public void theTimeTabStopsItsLocationWhenLeftAndStartsItOnReturn() throws Exception {
		AppTestRunner.register("13800082001", "secret1");
		AppTestRunner.logIn("13800082001", "secret1");
		FragmentTime time = timeTab();
		// mLocClient is private, so reflection reads the location client the tab is using.
		Field client = FragmentTime.class.getDeclaredField("mLocClient");
		client.setAccessible(true);
		LocationClient shown = (LocationClient) client.get(time);
		// The test waits for the first answer of each tab's list, one logged under each tag, so no
		// load is still pending when it switches tabs.
		AppTestRunner.waitUntil(() -> ShadowLog.getLogsForTag("jsonStr").size() == 1 && !ShadowLog.getLogsForTag("TAB1").isEmpty());
		// The home tab's answers so far are counted, so the wait at the end can tell that new ones
		// came.
		int homeAnswers = ShadowLog.getLogsForTag("TAB1").size();
		MainActivity.mTabHost.setCurrentTab(0);
		time.getActivity().getSupportFragmentManager().executePendingTransactions();
		// Leaving the tab must stop the very client that was in use while the tab was shown.
		assertFalse(shown.isStarted());
		MainActivity.mTabHost.setCurrentTab(1);
		time.getActivity().getSupportFragmentManager().executePendingTransactions();
		// The field is read again rather than reusing shown, so the check holds whether returning
		// restarts the same client or makes a new one.
		assertTrue(((LocationClient) client.get(time)).isStarted());
		// both tabs' lists, asked for again on return, have answered
		// (the home tab asks for a second page when its first leaves one card, so its answers are counted on)
		AppTestRunner.waitUntil(() -> ShadowLog.getLogsForTag("jsonStr").size() == 2 && ShadowLog.getLogsForTag("TAB1").size() > homeAnswers);
	}

	@Test
	public void aPageThatFailedToLoadComesOnTheNextPullUp() throws Exception {
		// Eleven tasks of type 6 make a first page of ten and a second page of one.
		String publisher = AppTestRunner.register("13800082002", "secret2");
		for (int i = 0; i <= 10; i++) {
			publish(publisher, 6, "重试任务" + i);
		}
		AppTestRunner.register("13800082003", "secret3");
		AppTestRunner.logIn("13800082003", "secret3");
		FragmentTime time = timeTab();
		AppTestRunner.waitUntil(() -> time.list.size() == 10 && time.list.get(0).getTaskDescription().equals("重试任务10"));
		PullToRefreshListView list = (PullToRefreshListView) time.getActivity().findViewById(R.id.pull_refresh_listview_time);
		// the network fails for the second page
		Field url = MyApplication.class.getDeclaredField("URL");
		url.setAccessible(true);
		String service = MyApplication.getInstance().URL;
		// Port 1 on the loopback address refuses connections, so the second page's request fails.
		url.set(MyApplication.getInstance(), "http://127.0.0.1:1/WebService.asmx");
		pull(list, list.getRefreshableView().getCount() - 1, -400);
		// The failure shows a dialog with this message, which the test must confirm before going
		// on.
		AppTestRunner.confirm("与服务器交互出现错误");
		url.set(MyApplication.getInstance(), service);
		// The same gesture, repeated after the URL is restored, must load the page that failed;
		// the page count therefore did not advance on the failure.
		pull(list, list.getRefreshableView().getCount() - 1, -400);
		AppTestRunner.waitUntil(() -> time.list.size() > 10);
		// Position 10 holding the oldest task shows the retried page is the second page and not
		// the third.
		assertEquals("重试任务0", time.list.get(10).getTaskDescription());
	}
}
