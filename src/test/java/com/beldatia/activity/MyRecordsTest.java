/*
 * Covers the three record screens opened from the 我的 tab: published tasks, bookings made both
 * ways, and the performance records of grabbed tasks. Each test builds its data through the web
 * methods as other users' screens would, logs in, drives the screen, and checks the rows shown
 * along with coin balances and evaluations on the service. Rows are found by the text they show
 * among a list's laid-out children, and the 2000dp-tall configuration gives the lists room to lay
 * out their rows. Clicks idle the main looper, so posted work runs before the next check.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.common.SoapMgr;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import static com.beldatia.AppTestRunner.call;
import static com.beldatia.AppTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My published tasks, appointments and performance records, each reached from the 我的 tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyRecordsTest {

	@Test
	public void publishedTaskIsAcceptedPaidEvaluatedRefundedOpenedAndDeleted() throws Exception {
		String me = AppTestRunner.register("13800090001", "secret9");
		String grabber = AppTestRunner.register("13800090002", "secret9");
		String refused = AppTestRunner.register("13800090003", "secret9");
		String task = publish(me, "100");
		grab(task, grabber);
		grab(task, refused);
		AppTestRunner.logIn("13800090001", "secret9");

		PublishActivity records = Robolectric.buildActivity(PublishActivity.class, AppTestRunner.openFromMy(R.id.my_publish_tv))
				.setup().get();
		ViewGroup list = records.getExpandableListView();
		// Accepting the first grab shows its pay button; refusing the second shows its refused
		// mark.
		clickIn(list, "13800090002", R.id.aceppt_tv, R.id.payment_tv);
		clickIn(list, "13800090003", R.id.unaceppt_tv, R.id.unaccept_tv);

		click(row(list, "13800090002").findViewById(R.id.payment_tv));
		confirm();
		waitUntil(() -> shown(row(list, "13800090002").findViewById(R.id.evaluation_tv)));
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		// A new account holds 2000 coins, and publishing the 100-coin task took them, so 2000 -
		// 100 = 1900.
		assertEquals(1900, coins(me));
		assertEquals(2050, coins(grabber)); // 100 shared by the 2 who grabbed

		EvaluateActivity form = evaluationForm(records, row(list, "13800090002").findViewById(R.id.evaluation_tv), "");
		click(form.findViewById(R.id.commit));
		assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.evaluate_content)).setText("准时，干活利索");
		send(records, form);
		waitUntil(() -> shown(row(list, "13800090002").findViewById(R.id.end_tv)));
		assertTrue(received(grabber).contains("准时，干活利索"));

		click(list.getChildAt(0).findViewById(R.id.publish_delete));
		confirm();
		waitUntil(() -> "已退款".equals(text(list.getChildAt(0).findViewById(R.id.publish_delete))));
		// Only the refused grabber's share of 50 was still held, so the refund returns 50, and
		// 1900 + 50 = 1950.
		assertEquals("退款成功，退回50时间币", shadowOf(dialog()).getMessage().toString());
		assertEquals(1950, coins(me));

		click(list.getChildAt(0).findViewById(R.id.sure_ly));
		TimeDtlActivity2 detail = Robolectric.buildActivity(TimeDtlActivity2.class, AppTestRunner.nextStarted(records))
				.setup().get();
		assertEquals("搬家", text(detail.findViewById(R.id.time_dtl_descripe)));
		// Both users who grabbed the task appear in the detail's head grid.
		waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.head_gridView)).getChildCount() == 2);

		deleteByLongPress(list.getChildAt(0).findViewById(R.id.sure_ly));
		waitUntil(() -> list.getChildCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(call("GetDatingRecordLaunch", "userid", me).contains("搬家"));
	}

	@Test
	public void payingFromARefundedTaskIsRefused() throws Exception {
		String me = AppTestRunner.register("13800090011", "secret9");
		String grabber = AppTestRunner.register("13800090012", "secret9");
		String task = publish(me, "100");
		String grab = grab(task, grabber);
		// The grab is accepted and the task refunded before the screen opens, so the pay button
		// shows on a task whose coins are already back.
		setState(grab, "2");
		call("RefundStateByID", "id", task);
		AppTestRunner.logIn("13800090011", "secret9");

		PublishActivity records = Robolectric.buildActivity(PublishActivity.class, AppTestRunner.openFromMy(R.id.my_publish_tv))
				.setup().get();
		ViewGroup list = records.getExpandableListView();
		waitUntil(() -> row(list, "13800090012") != null);
		assertEquals("已退款", text(list.getChildAt(0).findViewById(R.id.publish_delete)));
		click(row(list, "13800090012").findViewById(R.id.payment_tv));
		confirm();
		waitUntil(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(row(list, "13800090012").findViewById(R.id.payment_tv)));
		// The refund gave back all 100 coins, and the payment moved none, so both balances stay at
		// 2000.
		assertEquals(2000, coins(me));
		assertEquals(2000, coins(grabber));
	}

	@Test
	public void bookingsOfMyTimeAreAcceptedRefusedDeletedAndEvaluated() throws Exception {
		String me = AppTestRunner.register("13800090021", "secret9");
		String paid = AppTestRunner.register("13800090022", "secret9");
		String accepted = AppTestRunner.register("13800090023", "secret9");
		String refused = AppTestRunner.register("13800090024", "secret9");
		// book takes the booked user first and the booker second; here the booker pays and is paid
		// out through acceptAndPay.
		String booking = book(me, paid, "钢琴课", "100");
		acceptAndPay(booking, paid, me);
		book(me, accepted, "羽毛球", "80");
		book(me, refused, "英语角", "60");
		AppTestRunner.logIn("13800090021", "secret9");

		YuyueActivity yuyue = Robolectric.buildActivity(YuyueActivity.class, AppTestRunner.openFromMy(R.id.yuyue_tv)).setup().get();
		ViewGroup list = yuyue.findViewById(R.id.pull_refresh_listview).findViewById(android.R.id.list);
		clickIn(list, "13800090023", R.id.beiyuyue_aceppt, R.id.beiyuyue_accepted);
		clickIn(list, "13800090024", R.id.beiyuyue_unaceppt, R.id.beiyuyue_unaccept);
		// Deleting the refused 英语角 booking returns its 60 coins to the booker, whose balance waits
		// to be 2000 again.
		click(row(list, "英语角").findViewById(R.id.beiyuyue_delete));
		waitUntil(() -> row(list, "13800090024") == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> coins(refused) == 2000);

		send(yuyue, evaluationForm(yuyue, row(list, "13800090022").findViewById(R.id.beiyuyue_evaluation), "很守时"));
		waitUntil(() -> shown(row(list, "13800090022").findViewById(R.id.beiyuyue_end)));
		assertTrue(received(paid).contains("很守时"));
	}

	@Test
	public void myBookingsArePaidRefundedAndDeleted() throws Exception {
		String me = AppTestRunner.register("13800090031", "secret9");
		String booked = AppTestRunner.register("13800090032", "secret9");
		String booking = book(booked, me, "钢琴课", "100");
		setState(booking, "2");
		book(AppTestRunner.register("13800090033", "secret9"), me, "游泳", "80");
		book(AppTestRunner.register("13800090034", "secret9"), me, "围棋", "60");
		AppTestRunner.logIn("13800090031", "secret9");

		YuyueActivity yuyue = Robolectric.buildActivity(YuyueActivity.class, AppTestRunner.openFromMy(R.id.yuyue_tv)).setup().get();
		// Selector button 2 switches to the bookings this user made, shown in a different list
		// view.
		click(yuyue.findViewById(R.id.appointment_selector).findViewById(2));
		ViewGroup list = yuyue.findViewById(R.id.yuyue_pull_lv).findViewById(android.R.id.list);
		clickIn(list, "钢琴课", R.id.yuyue_state_2, R.id.yuyue_state_3);
		confirm();
		waitUntil(() -> "13800090032".equals(text(row(list, "钢琴课").findViewById(R.id.yuyue_state_3))));
		// The booked user is paid the 100: 2000 + 100 = 2100. This user booked 100 + 80 + 60, so
		// 2000 - 240 = 1760.
		assertEquals(2100, coins(booked));
		assertEquals(1760, coins(me));

		click(row(list, "游泳").findViewById(R.id.yuyue_delete));
		confirm();
		waitUntil(() -> "已退款".equals(text(row(list, "游泳").findViewById(R.id.yuyue_delete))));
		assertEquals("退款成功，退回80时间币", shadowOf(dialog()).getMessage().toString());
		// The 80 refunded gives 1760 + 80 = 1840, and deleting 围棋 below returns its 60, giving
		// 1900.
		assertEquals(1840, coins(me));

		deleteByLongPress(row(list, "围棋").findViewById(R.id.yy_ly));
		waitUntil(() -> row(list, "围棋") == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1900, coins(me));
	}

	@Test
	public void bookingsEndedByTheOtherSideAreRefused() throws Exception {
		String booked = AppTestRunner.register("13800090051", "secret9");
		String me = AppTestRunner.register("13800090052", "secret9");
		String mine = book(booked, me, "象棋", "40");
		book(booked, me, "围棋", "60");
		AppTestRunner.logIn("13800090052", "secret9");
		YuyueActivity yuyue = Robolectric.buildActivity(YuyueActivity.class, AppTestRunner.openFromMy(R.id.yuyue_tv)).setup().get();
		click(yuyue.findViewById(R.id.appointment_selector).findViewById(2));
		ViewGroup list = yuyue.findViewById(R.id.yuyue_pull_lv).findViewById(android.R.id.list);
		waitUntil(() -> row(list, "象棋") != null);
		call("DeleteReceiveTaskByID", "id", mine); // the booked user ends it
		deleteByLongPress(row(list, "象棋").findViewById(R.id.yy_ly));
		waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(row(list, "象棋"));

		AppTestRunner.logIn("13800090051", "secret9");
		yuyue = Robolectric.buildActivity(YuyueActivity.class, AppTestRunner.openFromMy(R.id.yuyue_tv)).setup().get();
		ViewGroup bookings = yuyue.findViewById(R.id.pull_refresh_listview).findViewById(android.R.id.list);
		waitUntil(() -> row(bookings, "13800090052") != null);
		call("DeleteReleaseTaskListByID", "id", new JSONArray(call("GetDatingRecordBespeak", "userid", me))
				.getJSONObject(0).getString("id")); // the booker ends it
		click(row(bookings, "13800090052").findViewById(R.id.beiyuyue_aceppt));
		// The accept's web call shows SoapMgr's shared progress dialog, and waiting for it to
		// close means the refused answer has been handled.
		waitUntil(() -> !SoapMgr.progressDialog.isShowing());
		assertTrue(shown(row(bookings, "13800090052").findViewById(R.id.beiyuyue_aceppt)));
		assertFalse(shown(row(bookings, "13800090052").findViewById(R.id.beiyuyue_accepted)));
		click(row(bookings, "围棋").findViewById(R.id.beiyuyue_delete));
		waitUntil(() -> !SoapMgr.progressDialog.isShowing());
		assertNotNull(row(bookings, "围棋"));
	}

	@Test
	public void grabbedTasksShowTheirStateAreEvaluatedDeletedAndOpened() throws Exception {
		String me = AppTestRunner.register("13800090041", "secret9");
		String publisher = AppTestRunner.register("13800090042", "secret9");
		String paid = publish(publisher, "100", "送快递");
		String grab = grab(paid, me);
		acceptAndPay(grab, publisher, me);
		// The publisher's evaluation with state 2, which the detail screen lists as its single
		// evaluation.
		call("AddTaskEvaluation", "json", "[{\"taskid\":\"" + paid + "\",\"userid\":\"" + publisher
				+ "\",\"content\":\"辛苦了\",\"score\":\"10\",\"state\":\"2\"}]");
		String waiting = publish(publisher, "50", "修电脑");
		grab(waiting, me);
		String accepted = grab(publish(publisher, "30", "遛狗"), me);
		setState(accepted, "2");
		AppTestRunner.logIn("13800090041", "secret9");

		LvyueActivity records = Robolectric.buildActivity(LvyueActivity.class, AppTestRunner.openFromMy(R.id.my_updote_tv)).setup().get();
		ViewGroup list = records.findViewById(R.id.myperformance_lv).findViewById(android.R.id.list);
		// Three grabs: 送快递 paid, 修电脑 waiting, and 遛狗 accepted.
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals("已接受", text(row(list, "遛狗").findViewById(R.id.State_tv)));
		assertEquals("13800090042", text(row(list, "遛狗").findViewById(R.id.send_phone_tv)));
		assertEquals("待接受", text(row(list, "修电脑").findViewById(R.id.State_tv)));

		send(records, evaluationForm(records, row(list, "送快递").findViewById(R.id.State_tv), "发布人很友好"));
		waitUntil(() -> shown(row(list, "送快递").findViewById(R.id.hasState_tv)));
		assertTrue(received(publisher).contains("发布人很友好"));

		click(row(list, "修电脑").findViewById(R.id.publish_delete));
		waitUntil(() -> row(list, "修电脑") == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deletion also takes this user off the task's grab list on the service.
		waitUntil(() -> !ask("GetReceiveTaskList2", "taskid", waiting).contains("13800090041"));

		click(row(list, "送快递").findViewById(R.id.taskdetails_lv));
		TimeDtlActivity1 detail = Robolectric.buildActivity(TimeDtlActivity1.class, AppTestRunner.nextStarted(records))
				.setup().get();
		assertEquals("送快递", text(detail.findViewById(R.id.time_dtl_descripe)));
		waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.head_gridView)).getChildCount() == 1);
		assertEquals(1, ((ListView) detail.findViewById(R.id.time_item_rep)).getAdapter().getCount());
		GridView heads = detail.findViewById(R.id.head_gridView);
		// Tapping the one head starts a profile screen carrying this user's id.
		heads.performItemClick(heads.getChildAt(0), 0, 0);
		assertEquals(me, AppTestRunner.nextStarted(detail).getStringExtra("userId"));
	}

	@Test
	public void evaluatingATaskItsPublisherDeletedIsRefused() throws Exception {
		String me = AppTestRunner.register("13800090061", "secret9");
		String publisher = AppTestRunner.register("13800090062", "secret9");
		String task = publish(publisher, "100", "送快递");
		String grab = grab(task, me);
		// State 3 marks the grab paid, so its row offers an evaluation; the task is deleted before
		// the evaluation is sent.
		setState(grab, "3");
		AppTestRunner.logIn("13800090061", "secret9");
		LvyueActivity records = Robolectric.buildActivity(LvyueActivity.class, AppTestRunner.openFromMy(R.id.my_updote_tv)).setup().get();
		ViewGroup list = records.findViewById(R.id.myperformance_lv).findViewById(android.R.id.list);
		waitUntil(() -> row(list, "送快递") != null);
		call("DeleteReleaseTaskListByID", "id", task);

		EvaluateActivity form = evaluationForm(records, row(list, "送快递").findViewById(R.id.State_tv), "发布人很友好");
		click(form.findViewById(R.id.commit));
		waitUntil(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertFalse(received(publisher).contains("发布人很友好"));
	}

	@Test
	public void pagedRecordsShowEachRecordOnceAfterAnotherScreen() throws Exception {
		String me = AppTestRunner.register("13800180401", "secret9");
		String publisher = AppTestRunner.register("13800180402", "secret9");
		// Eleven grabs, one more than the 10 rows of the first page.
		for (int i = 0; i < 11; i++) {
			grab(publish(publisher, "10", "任务" + i), me);
		}
		AppTestRunner.logIn("13800180401", "secret9");
		ActivityController<LvyueActivity> records = Robolectric.buildActivity(LvyueActivity.class,
				AppTestRunner.openFromMy(R.id.my_updote_tv)).setup();
		PullToRefreshListView view = records.get().findViewById(R.id.myperformance_lv);
		ListView list = view.getRefreshableView();
		waitUntil(() -> list.getAdapter().getCount() == 10);
		// Pull-up is triggered through the view's listener field, which fetches the second page
		// holding the 11th record.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(view, "mListener").onPullUpToRefresh(view);
		waitUntil(() -> list.getAdapter().getCount() == 11);
		// Resuming reloads from the first page and replaces the list, so the count returns to 10
		// instead of growing.
		records.pause().resume();
		waitUntil(() -> list.getAdapter().getCount() == 10);
	}

	// Data the tests start from, made through the web methods as the other users' screens make it.

	private static String publish(String userid, String money) throws Exception {
		return publish(userid, money, "搬家");
	}

	/** Publishes a task as the user's 发布 screen does; answers its id. */
	private static String publish(String userid, String money, String description) throws Exception {
		// The JSON is joined as a string, so description and money must not hold quotes. The 2030
		// times keep the task in the future, with type 1 and room for 2 people.
		call("AddReleaseTaskList", "json", "[{\"userid\":\"" + userid + "\",\"taskDescription\":\"" + description + "\","
				+ "\"taskNameArray\":\"1\",\"peopleNumber\":\"2\",\"taskMoney\":\"" + money + "\",\"startTime\":"
				+ "\"2030/01/01 09:00:00\",\"endTime\":\"2030/01/01 12:00:00\",\"state\":\"0\",\"boolReservation\":\"false\"}]");
		// Takes the first entry of the user's launched list as the new task, relying on the newest
		// coming first.
		return new JSONArray(call("GetDatingRecordLaunch", "userid", userid)).getJSONObject(0).getString("id");
	}

	/** The user grabs the task as its detail screen does; answers the grab's id. */
	private static String grab(String task, String userid) throws Exception {
		// receiveState 0 is a new grab that has not yet been accepted.
		call("AddReceiveTask", "json", "{\"taskid\":\"" + task + "\",\"userid\":\"" + userid
				+ "\",\"receiveState\":\"0\",\"boolReservation\":\"false\"}");
		JSONArray grabs = new JSONArray(call("GetReceiveTaskList2", "taskid", task));
		// Takes the last grab on the task's list as the one just added.
		return grabs.getJSONObject(grabs.length() - 1).getString("id");
	}

	/** The booker books the user's time; answers the booking (its receive row's id). */
	private static String book(String userid, String booker, String description, String money) throws Exception {
		// The booked user goes in userid and the booker in beReservedUserid. The answer is read
		// from the booker's bespeak list: the first task, and its first receive row.
		call("AddBookingReleaseTaskList", "json", "[{\"userid\":\"" + userid + "\",\"beReservedUserid\":\"" + booker
				+ "\",\"taskDescription\":\"" + description + "\",\"taskNameArray\":\"2\",\"peopleNumber\":\"1\","
				+ "\"taskMoney\":\"" + money + "\",\"startTime\":\"2030/01/02 09:00:00\",\"endTime\":"
				+ "\"2030/01/02 10:00:00\",\"state\":\"0\",\"boolReservation\":\"true\"}]");
		return new JSONArray(call("GetDatingRecordBespeak", "userid", booker)).getJSONObject(0).getJSONArray("ReceiveTaskUsers")
				.getJSONObject(0).getString("id");
	}

	/** Sets a grab's or booking's receiveState as its screens do: 2 accepted, 3 paid. */
	private static void setState(String receive, String state) throws Exception {
		call("UpdateReceiveTaskByID", "json", "[{\"receiveState\":\"" + state + "\",\"id\":\"" + receive + "\"}]");
	}

	/** The grab or booking is accepted and paid in full (its 100 coins) as the screens do it. */
	private static void acceptAndPay(String receive, String payer, String receiver) throws Exception {
		setState(receive, "2");
		// SumMoney is fixed at 100 and rs at 1 whatever the task's price; the callers pass
		// 100-coin tasks.
		call("FKReceiveTask", "SumMoney", "100", "id", receive, "myuserid", payer, "dfuserid", receiver, "rs", "1");
		setState(receive, "3");
	}

	private static int coins(String userid) {
		// Reads timeGold from the first user object that GetUserBasic answers.
		return JsonParser.parseString(ask("GetUserBasic", "userid", userid)).getAsJsonArray().get(0).getAsJsonObject()
				.get("timeGold").getAsInt();
	}

	/** The evaluations the user received. */
	private static String received(String userid) {
		return ask("GetTaskEvaluationList2", "userid", userid, "state", "1");
	}

	/** A web method's answer, for conditions waited on. */
	private static String ask(String method, String... namesAndValues) {
		try {
			return call(method, namesAndValues);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// Driving the screens.

	/** Waits for the row showing the text, clicks the view in it, and waits until the row shows the next view. */
	private static void clickIn(ViewGroup list, String text, int view, int next) {
		waitUntil(() -> row(list, text) != null);
		click(row(list, text).findViewById(view));
		waitUntil(() -> shown(row(list, text).findViewById(next)));
	}

	/** The list's row that shows the text, or null. */
	private static View row(ViewGroup list, String text) {
		// Only the list's direct children are scanned, so a row that is not laid out is not found,
		// and null is answered.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Depth first: a group holds the text when any descendant TextView shows exactly that text,
	 * and a TextView outside any group is compared directly.
	 */
	private static boolean holds(View view, String text) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return view instanceof TextView && text.equals(text(view));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	private static void click(View view) {
		view.performClick();
		// Idling runs the work the click posted, such as dialogs and adapter updates, before the
		// caller's next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the screen's evaluate button and types the text into the form it opens. */
	private static EvaluateActivity evaluationForm(Activity screen, View button, String content) {
		click(button);
		EvaluateActivity form = Robolectric.buildActivity(EvaluateActivity.class, AppTestRunner.nextStarted(screen))
				.setup().get();
		((TextView) form.findViewById(R.id.evaluate_content)).setText(content);
		return form;
	}

	/** Sends the evaluation and hands its result back to the screen that asked for it, as Android does. */
	private static void send(Activity screen, EvaluateActivity form) {
		click(form.findViewById(R.id.commit));
		waitUntil(form::isFinishing);
		// form.getIntent() is the intent the screen started, so receiveResult can match it to the
		// request.
		shadowOf(screen).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
	}

	/** Long-presses the row, waits the second the screen waits, and confirms the delete. */
	private static void deleteByLongPress(View row) {
		row.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		confirm();
	}

	/** Confirms the dialog the screen shows. */
	private static void confirm() {
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void performanceRowsShowTheirOwnStateAndStayWhenTheDeleteFails() throws Exception {
		String me = AppTestRunner.register("13819190071", "secret9");
		String publisher = AppTestRunner.register("13819190072", "secret9");
		String evaluated = publish(publisher, "100", "已评价的");
		setState(grab(evaluated, me), "3");
		call("AddTaskEvaluation", "json", "[{\"taskid\":\"" + evaluated + "\",\"userid\":\"" + me
				+ "\",\"content\":\"好\",\"score\":\"10\",\"state\":\"1\"}]");
		setState(grab(publish(publisher, "50", "待评价的"), me), "3");
		String waiting = publish(publisher, "30", "待接受的");
		grab(waiting, me);
		AppTestRunner.logIn("13819190071", "secret9");
		LvyueActivity records = Robolectric.buildActivity(LvyueActivity.class, AppTestRunner.openFromMy(R.id.my_updote_tv)).setup().get();
		ListView list = records.findViewById(R.id.myperformance_lv).findViewById(android.R.id.list);
		waitUntil(() -> list.getChildCount() == 3);

		// rows newest grab first: 待接受的, 待评价的, 已评价的; a row drawn again for 待接受的
		View row = list.getAdapter().getView(0, list.getAdapter().getView(2, null, list), list);
		assertTrue(shown(row.findViewById(R.id.State_tv)));
		assertFalse(shown(row.findViewById(R.id.hasState_tv)));
		// Row 0 is drawn into row 1's recycled view. Tapping its state starts no evaluation form,
		// since that grab still waits for acceptance.
		click(list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list).findViewById(R.id.State_tv));
		assertNull(shadowOf(records).getNextStartedActivity());

		// The publisher deletes the task first, so deleting this grab is refused and the row
		// stays.
		call("DeleteReleaseTaskListByID", "id", waiting);
		click(row(list, "待接受的").findViewById(R.id.publish_delete));
		waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(row(list, "待接受的"));
	}

	@Test
	public void aCancelledOrRefusedPaymentAndARefundedRowChangeNothing() throws Exception {
		String me = AppTestRunner.register("13819190081", "secret9");
		String booked = AppTestRunner.register("13819190082", "secret9");
		// The piano booking is accepted and then refunded by its id from the booker's list; the
		// swim booking stays new.
		setState(book(booked, me, "钢琴课", "100"), "2");
		call("RefundStateByID", "id", new JSONArray(call("GetDatingRecordBespeak", "userid", me)).getJSONObject(0).getString("id"));
		book(booked, me, "游泳", "80");
		AppTestRunner.logIn("13819190081", "secret9");
		YuyueActivity yuyue = Robolectric.buildActivity(YuyueActivity.class, AppTestRunner.openFromMy(R.id.yuyue_tv)).setup().get();
		click(yuyue.findViewById(R.id.appointment_selector).findViewById(2));
		ListView list = yuyue.findViewById(R.id.yuyue_pull_lv).findViewById(android.R.id.list);
		waitUntil(() -> list.getChildCount() == 2);

		click(row(list, "钢琴课").findViewById(R.id.yuyue_state_2));
		// Cancelling the pay dialog leaves the pay button showing.
		click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		waitUntil(() -> shown(row(list, "钢琴课").findViewById(R.id.yuyue_state_2)));

		click(row(list, "钢琴课").findViewById(R.id.yuyue_state_2));
		confirm();
		// Confirming payment on the refunded booking fails with the refusal toast.
		waitUntil(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowToast.showedToast("付款成功"));
		waitUntil(() -> shown(row(list, "钢琴课").findViewById(R.id.yuyue_state_2)));

		// the refunded 钢琴课 (row 1) drawn again in the row of 游泳 (row 0), which could be refunded
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		Dialog before = ShadowDialog.getLatestDialog();
		click(row.findViewById(R.id.yuyue_delete));
		// Delete on a refunded row opens no dialog, so the latest dialog is still the one from
		// before the click.
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
