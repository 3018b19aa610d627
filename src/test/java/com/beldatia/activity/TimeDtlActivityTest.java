/*
 * Tests the task detail screen using data prepared through the service. One user publishes a task,
 * a second grabs it and comments on it, and a third logs in, finds the task on the time tab and
 * opens its detail from the list row. On the detail screen the test checks the comment and grabber
 * lists, posts a reply, opens the grabber list, grabs the task itself and shares to two targets.
 * Finally it hands the detail's result back to MainActivity so the list row shows the grab.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.fragment.FragmentTime;
import com.beldatia.fragment.FragmentTimeTest;

import org.json.JSONArray;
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
public class TimeDtlActivityTest {

	@Test
	public void detailShowsCommentsAndGrabbersTakesACommentAGrabAndShares() throws Exception {
		FragmentTimeTest.publish(AppTestRunner.register("13800080007", "secret7"), 6, "详情任务");
		String grabber = AppTestRunner.register("13800080008", "secret8");
		// The first row of the non-reserved release list, one row on page one, supplies the task
		// id used for the grab and the comment below.
		String taskid = new JSONArray(AppTestRunner.call("GetReleaseTaskList", "strWhere", "boolReservation=0", "Top", "1",
				"Page", "1")).getJSONObject(0).getString("id");
		AppTestRunner.call("AddReceiveTask", "json", "{\"taskid\":\"" + taskid + "\",\"userid\":\"" + grabber + "\"}");
		// State 2 is the comment kind that the detail's comment list shows and that
		// GetTaskEvaluationList3 is later queried with.
		AppTestRunner.call("AddTaskEvaluation", "json", "[{\"taskid\":\"" + taskid + "\",\"userid\":\"" + grabber
				+ "\",\"content\":\"几点集合?\",\"state\":\"2\",\"score\":\"0\"}]");
		AppTestRunner.register("13800080009", "secret9");
		AppTestRunner.logIn("13800080009", "secret9");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.mTabHost.setCurrentTab(1);
		main.getSupportFragmentManager().executePendingTransactions();
		// The time tab's fragment is found by its tag, and its list and adapter fields are then
		// read directly.
		FragmentTime time = (FragmentTime) main.getSupportFragmentManager().findFragmentByTag("时间");
		// Both conditions matter: the list fills asynchronously, and its first row must be the
		// task published by this test.
		AppTestRunner.waitUntil(() -> !time.list.isEmpty() && time.list.get(0).getTaskDescription().equals("详情任务"));

		time.adapter.getView(0, null, null).findViewById(R.id.task_desript_ly).performClick();
		Intent opened = AppTestRunner.nextStarted(main);
		TimeDtlActivity detail = Robolectric.buildActivity(TimeDtlActivity.class, opened).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.time_item_rep);
		// The comment list and the grabber head grid load separately, so the wait covers a count
		// of one in each.
		AppTestRunner.waitUntil(() -> comments.getAdapter().getCount() == 1
				&& ((android.widget.GridView) detail.findViewById(R.id.head_gridView)).getAdapter().getCount() == 1);
		assertEquals("学习", MsgPushActivityTest.text(detail.getWindow().getDecorView(), R.id.text_missoin1));
		assertEquals("几点集合?", comment(comments, 0));

		((android.widget.EditText) detail.findViewById(R.id.rep_et)).setText("  ");
		// A reply of two spaces is refused with the same toast as an empty one, so the check looks
		// past surrounding blanks.
		detail.findViewById(R.id.rep_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) detail.findViewById(R.id.rep_et)).setText("我也去");
		detail.findViewById(R.id.rep_btn).performClick();
		AppTestRunner.waitUntil(() -> comments.getAdapter().getCount() == 2);
		assertEquals("我也去", comment(comments, 1));
		// On the server the reply is the second state-2 evaluation of the task, after the
		// grabber's comment.
		assertEquals("我也去", new JSONArray(AppTestRunner.call("GetTaskEvaluationList3", "taskid", taskid, "state", "2"))
				.getJSONObject(1).getString("content"));

		detail.findViewById(R.id.head_list_img).performClick();
		Intent all = AppTestRunner.nextStarted(detail);
		ListView heads = (ListView) Robolectric.buildActivity(HeadImgListActivity.class, all).setup().get()
				.findViewById(R.id.head_img_lv);
		// The name field shows the grabber's phone number; no nickname was set for that user.
		assertEquals("13800080008", MsgPushActivityTest.text(heads.getAdapter().getView(0, null, heads), R.id.myname_tv));

		detail.findViewById(R.id.time_qiangdan).performClick();
		AppTestRunner.waitUntil(() -> MsgPushActivityTest.text(detail.getWindow().getDecorView(), R.id.time_qiangdan).equals("已抢"));
		// After this user's grab the success count reads 2, one for the earlier grabber and one
		// for this one.
		assertEquals("2", MsgPushActivityTest.text(detail.getWindow().getDecorView(), R.id.sucees_tv));

		// The share popup is reopened for each target, and picking a target must dismiss it.
		for (int target : new int[] { R.id.im3, R.id.im1 }) {
			detail.findViewById(R.id.common_title_right_image).performClick();
			PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			share.getContentView().findViewById(target).performClick();
			assertFalse(share.isShowing());
		}
		// The onComplete toast comes from a share callback; String.valueOf turns a missing toast,
		// which Robolectric reports as null, into text the startsWith check can handle.
		AppTestRunner.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("onComplete"));

		detail.findViewById(R.id.common_back_btn).performClick();
		assertTrue(detail.isFinishing());
		// Robolectric does not deliver activity results by itself, so the detail's result code and
		// intent are passed to main along with the intent that opened it. This lets the time tab
		// update the row.
		shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("已抢", MsgPushActivityTest.text(time.adapter.getView(0, null, null), R.id.time_qiangdan));
	}

	/**
	 * Renders the row freshly through the adapter and reads its reply text.
	 */
	private static String comment(ListView comments, int row) {
		View view = comments.getAdapter().getView(row, null, comments);
		return MsgPushActivityTest.text(view, R.id.time_dtl_rep_content);
	}
}
