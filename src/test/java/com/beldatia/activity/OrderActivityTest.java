/*
 * Books another user's free time through the app and checks what the booking changes and what it
 * refuses. One test seeds a host with tags and a slot for today via the service, then walks the
 * profile, slot list and booking screen as a second user. It then checks the booker's coin balance
 * locally and on the service, and the booking on both users' appointment tabs. The other tests
 * open the booking screen directly with the extras the slot list would send, and check the order
 * of validation and what the host's tags make visible.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.util.MD5Utils;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.beldatia.activity.UserDtlActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class OrderActivityTest {
	/**
	 * Slots are seeded for the current date in yyyy-MM-dd form, the day whose slots the free-time
	 * list shows.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void bookingAFreeSlotFromTheProfileReachesBothAppointmentTabs() throws Exception {
		AppTestRunner.register("13800070801", "secret7");
		// The third argument sets the host's tags; with "1,3" the booking screen later shows the
		// lx and jz choices but hides yd.
		String host = UserDtlActivityTest.user("13800070802", "闲七", "1,3");
		AppTestRunner.call("AddUsersTime", "json", "[{\"userid\":\"" + host + "\",\"daytime\":\"" + TODAY
				+ "\",\"startTime\":\"9:00\",\"endTime\":\"11:00\",\"week\":\"周一\"}]");
		AppTestRunner.logIn("13800070801", "secret7");

		UserDtlActivity profile = UserDtlActivityTest.open(host, "闲七");
		profile.findViewById(R.id.mytime_rl).performClick();
		HomeMyFreeTimeActivity slots = Robolectric.buildActivity(HomeMyFreeTimeActivity.class,
				AppTestRunner.nextStarted(profile)).setup().get();
		ListView list = slots.findViewById(R.id.free_time_lv);
		AppTestRunner.waitUntil(() -> list.getAdapter().getCount() == 1);
		// Rows come from the adapter's getView, so they are checked without the list having laid
		// out any children.
		View slot = list.getAdapter().getView(0, null, list);
		assertEquals("9:00——11:00", text(slot, R.id.mydate_tv));
		slot.findViewById(R.id.select_time_ly).performClick();

		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, AppTestRunner.nextStarted(slots)).setup().get();
		// The type choices appear only after the host's tags load from the service, so their
		// visibility is awaited before they are touched.
		AppTestRunner.waitUntil(() -> order.findViewById(R.id.lx_select_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, order.findViewById(R.id.jz_select_tv).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.yd_select_tv).getVisibility());
		((EditText) order.findViewById(R.id.publish_content)).setText("陪我逛西湖");
		order.findViewById(R.id.lx_select_tv).performClick();
		((EditText) order.findViewById(R.id.publish_money)).setText("300");
		order.findViewById(R.id.publish_btn).performClick();
		AppTestRunner.waitUntil(order::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// The balance drops both in the cached login info and on the service. These asserts and
		// the 2001 refusal below fit a fresh account holding 2000 coins: 2000 − 300 gives 1700.
		assertEquals("1700", MyApplication.getInstance().getLoginUserInfo().getTimeGold());
		assertEquals("1700", new JSONArray(AppTestRunner.call("GetLoginUserInfo", "loginName", "13800070801", "passWord",
				MD5Utils.createMD5("secret7"))).getJSONObject(0).getString("timeGold"));

		YuyueActivity mine = Robolectric.buildActivity(YuyueActivity.class).setup().get();
		// Switching the selector replaces a fragment, so pending transactions are run before the
		// booked list is looked up.
		mine.findViewById(R.id.appointment_selector).findViewById(2).performClick();
		mine.getSupportFragmentManager().executePendingTransactions();
		ListView booked = ((PullToRefreshListView) mine.findViewById(R.id.yuyue_pull_lv)).getRefreshableView();
		AppTestRunner.waitUntil(() -> booked.getAdapter().getCount() == 1);
		View row = booked.getAdapter().getView(0, null, booked);
		assertEquals("陪我逛西湖", text(row, R.id.yuyue_des));
		assertEquals("旅行", text(row, R.id.yuyue_type_txt));
		assertEquals("闲七", text(row, R.id.yuyue_name));

		// Logging in as the host shows the booked side: the group row holds the content, and its
		// child holds the booker's login name.
		AppTestRunner.logIn("13800070802", "secret7");
		YuyueActivity theirs = Robolectric.buildActivity(YuyueActivity.class).setup().get();
		ExpandableListView bookings = ((PullToRefreshExpandableListView) theirs.findViewById(R.id.pull_refresh_listview))
				.getRefreshableView();
		ExpandableListAdapter adapter = bookings.getExpandableListAdapter();
		AppTestRunner.waitUntil(() -> adapter.getGroupCount() == 1);
		assertEquals("陪我逛西湖", text(adapter.getGroupView(0, true, null, bookings), R.id.beiyuyue_des));
		assertEquals("13800070801", text(adapter.getChildView(0, 0, true, null, bookings), R.id.beiyuyue_name));
	}

	@Test
	public void aBookingNeedsContentATypeAndEnoughCoins() throws Exception {
		String me = AppTestRunner.register("13800070901", "secret7");
		String host = UserDtlActivityTest.user("13800070902", "忙七", "1");
		AppTestRunner.logIn("13800070901", "secret7");
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("userId", host)
				.putExtra("daytime", TODAY).putExtra("startTime", "9:00").putExtra("endTime", "11:00")
				.putExtra("slectMyDate", "周一")).setup().get();
		// Waits for the tag-driven choice; with tag "1" jz is shown, and it is the type picked
		// below.
		AppTestRunner.waitUntil(() -> order.findViewById(R.id.jz_select_tv).getVisibility() == View.VISIBLE);

		// Checks run in the order content, type, coins, and each press stops at the first one that
		// fails. 2001 coins is one more than a fresh account's 2000.
		order.findViewById(R.id.publish_btn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.publish_content)).setText("打羽毛球");
		order.findViewById(R.id.publish_btn).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.jz_select_tv).performClick();
		((EditText) order.findViewById(R.id.publish_money)).setText("2001");
		order.findViewById(R.id.publish_btn).performClick();
		assertEquals("时间币不足", ShadowToast.getTextOfLatestToast());

		assertFalse(order.isFinishing());
		// The booker's record list on the service answers with a false Result, so nothing was
		// booked.
		assertTrue(AppTestRunner.call("GetDatingRecordBespeak", "userid", me).contains("\"Result\":false"));
	}

	@Test
	public void aHostWithoutTagsShowsNone() throws Exception {
		AppTestRunner.register("13800180301", "secret7");
		String host = UserDtlActivityTest.user("13800180302", "无签七", "");
		AppTestRunner.logIn("13800180301", "secret7");
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("userId", host)
				.putExtra("daytime", TODAY).putExtra("startTime", "9:00").putExtra("endTime", "11:00")).setup().get();
		// With no tags nothing becomes visible, so the test waits for the activity's first service
		// request to answer instead of polling a view.
		AppTestRunner.waitForAnswer(ReflectionHelpers.getField(order, "soapMgr1"));
		assertEquals(View.GONE, order.findViewById(R.id.jz_select_tv).getVisibility());
		assertFalse(order.isFinishing());
	}
}
