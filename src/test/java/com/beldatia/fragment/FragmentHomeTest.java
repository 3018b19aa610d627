/*
 * Tests the home tab: a stack of user cards ordered by distance and paged ten at a time, swiped
 * aside by touch, with buttons for praise, records, published tasks and comments. It also covers
 * search, the city button, and the stopping of the location client and loading timer. Each user is
 * registered and placed by a login that sends coordinates, so distance follows from the km
 * argument of user. home logs in and waits for the first cards, top picks the card on top, and
 * swipe drags it off.
 */
package com.beldatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.activity.CommentActivity;
import com.beldatia.activity.HomePublishActivity;
import com.beldatia.activity.LvyuejiluActivity;
import com.beldatia.activity.MainActivity;
import com.beldatia.activity.SearchAdvanceActivity;
import com.beldatia.activity.SearchListViewActivity;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.util.MD5Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FragmentHomeTest {

	@Test
	public void cardsShowTheNearestUsersTenAPageAndOpenTheirProfile() throws Exception {
		// Each test uses its own latitude, 1 to 6, so users from other tests stay about 111 km or
		// more away.
		String me = user("13800070101", 1, 0);
		String[] near = new String[11];
		for (int i = 0; i < near.length; i++) {
			// Neighbour i sits i+1 hundredths of a degree north; near[1] gets an empty signature
			// to show the fallback text.
			near[i] = user("138000701" + (10 + i), 1, i + 1, "nickName", "近" + i, "signature", i == 1 ? "" : "周末有空");
		}
		AppTestRunner.call("UpdateUserByUserid1", "json", "[{\"userid\":\"" + near[0] + "\",\"sex\":\"女\"}]");
		AppTestRunner.call("AddPraise", "json", "[{\"userid\":\"" + me + "\",\"pointUserid\":\"" + near[1] + "\"}]");
		MainActivity main = home("13800070101");
		View container = main.findViewById(R.id.layoutview);

		View card = top(container);
		assertEquals("近0", text(card, R.id.username));
		assertEquals("周末有空", text(card, R.id.signature_tv));
		// near[0] is 0.01 degrees north, about 1.11 km, shown with two decimals.
		assertEquals("1.11km", text(card, R.id.jl));
		// Only near[0] is set to female, so it gets the woman icon and the next card the man icon.
		assertEquals(R.drawable.btn_woman, shadowOf(((ImageView) card.findViewById(R.id.sex_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(null, ((TextView) card.findViewById(R.id.praise_tv)).getCompoundDrawables()[0]);

		// A left swipe sends the top card away and brings near[1] to the top.
		swipe(container, -200);
		card = top(container);
		assertEquals("近1", text(card, R.id.username));
		assertEquals("TA比较懒，没设置签名", text(card, R.id.signature_tv));
		assertEquals(R.drawable.btn_man, shadowOf(((ImageView) card.findViewById(R.id.sex_iv)).getDrawable()).getCreatedFromResId());
		// I praised this one (sfdz), not the first
		assertTrue(((TextView) card.findViewById(R.id.praise_tv)).getCompoundDrawables()[0] != null);

		// Six right swipes move the top card from near[1] to near[7], from a first page of ten
		// cards.
		for (int i = 2; i <= 7; i++) {
			swipe(container, 200);
		}
		// one card left behind the two shown: the next page is asked for
		AppTestRunner.waitUntil(() -> ShadowLog.getLogsForTag("TAB1").size() == 2);
		// Three more swipes in alternating directions bring near[10], the eleventh user and the
		// only one on the second page, to the top.
		for (int i = 8; i <= 10; i++) {
			swipe(container, i % 2 == 0 ? 200 : -200);
		}
		assertEquals("近10", text(top(container), R.id.username));

		// Tapping the top card opens the profile, with that card's userid as the extra.
		top(container).performClick();
		Intent profile = AppTestRunner.nextStarted(main);
		assertEquals(UserDtlActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(near[10], profile.getStringExtra("userId"));
	}

	@Test
	public void praiseFromACardShowsOnItAndCountsOnTheProfile() throws Exception {
		user("13800070201", 2, 0);
		user("13800070202", 2, 1, "nickName", "赞七");
		MainActivity main = home("13800070201");
		View card = top(main.findViewById(R.id.layoutview));
		assertEquals("赞七", text(card, R.id.username));

		card.findViewById(R.id.praise_tv).performClick();
		AppTestRunner.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the praise, the button's background becomes the pressed-praise drawable.
		assertEquals(R.drawable.btn_dianzx_h, shadowOf(card.findViewById(R.id.praise_tv).getBackground()).getCreatedFromResId());

		card.performClick();
		UserDtlActivity profile = Robolectric.buildActivity(UserDtlActivity.class, AppTestRunner.nextStarted(main)).setup().get();
		AppTestRunner.waitUntil(() -> "赞七".equals(text(profile.getWindow().getDecorView(), R.id.common_title)));
		// The profile counts the single praise just given from the card.
		assertEquals("1", text(profile.getWindow().getDecorView(), R.id.updote_tv));
	}

	@Test
	public void aCardsButtonsOpenItsUsersRecordsTasksAndComments() throws Exception {
		// other sits 50 hundredths of a degree away, so shown, at 1, is the card on top.
		String me = user("13800070301", 3, 0);
		String shown = user("13800070302", 3, 1);
		String other = user("13800070303", 3, 50);
		publish(shown, "教吉他");
		publish(other, "陪跑步");
		// The first row of other's own release list is the task other published; shown then
		// receives it, and shown's records list that task.
		String task = new JSONArray(AppTestRunner.call("GetMyReleaseTaskList", "userid", other)).getJSONObject(0).getString("id");
		AppTestRunner.call("AddReceiveTask", "json", "{\"taskid\":\"" + task + "\",\"userid\":\"" + shown + "\",\"receiveState\":\"0\"}");
		// other rates shown on the task; the next two evaluations rate other without a task id,
		// one given by shown and one by me.
		AppTestRunner.call("AddUserEvaluation", "json", "[{\"taskid\":\"" + task + "\",\"beEvaluatedUserid\":\"" + shown
				+ "\",\"userid\":\"" + other + "\",\"content\":\"准时靠谱\",\"score\":\"5\"}]");
		AppTestRunner.call("AddUserEvaluation", "json", "[{\"taskid\":\"\",\"beEvaluatedUserid\":\"" + other
				+ "\",\"userid\":\"" + shown + "\",\"content\":\"守时\",\"score\":\"5\"}]");
		AppTestRunner.call("AddUserEvaluation", "json", "[{\"taskid\":\"\",\"beEvaluatedUserid\":\"" + other
				+ "\",\"userid\":\"" + me + "\",\"content\":\"我发的\",\"score\":\"5\"}]");
		MainActivity main = home("13800070301");
		View card = top(main.findViewById(R.id.layoutview));

		card.findViewById(R.id.lvyue).performClick();
		Intent next = AppTestRunner.nextStarted(main);
		assertEquals(shown, next.getStringExtra("userId"));
		Activity records = Robolectric.buildActivity(LvyuejiluActivity.class, next).setup().get();
		assertEquals("陪跑步", firstRow(records, R.id.myperformance_lv, R.id.gongyi1));

		card.findViewById(R.id.fabu).performClick();
		Activity tasks = Robolectric.buildActivity(HomePublishActivity.class, AppTestRunner.nextStarted(main)).setup().get();
		assertEquals("教吉他", firstRow(tasks, R.id.home_publish_lv, R.id.gongyi1));

		card.findViewById(R.id.pingjia).performClick();
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, AppTestRunner.nextStarted(main)).setup().get();
		assertEquals("准时靠谱", firstRow(comments, R.id.fragment_lv, R.id.comment_content_tv));
		// With the tab of id 2 selected, the first row is the evaluation shown gave, not the one
		// from me.
		comments.findViewById(R.id.followTypeSelector).findViewById(2).performClick();
		// Applies the fragment change before the list is read.
		comments.getSupportFragmentManager().executePendingTransactions();
		assertEquals("守时", firstRow(comments, R.id.fragment_lv, R.id.comment_content_tv));
	}

	@Test
	public void searchListsTheCardsUsersAndFindAPersonAsksTheService() throws Exception {
		user("13800070401", 4, 0);
		String near = user("13800070402", 4, 1, "nickName", "搜七甲");
		user("13800070403", 4, 2, "nickName", "搜七乙");
		MainActivity main = home("13800070401");

		main.findViewById(R.id.advance_search_btn).performClick();
		Activity search = Robolectric.buildActivity(SearchListViewActivity.class, AppTestRunner.nextStarted(main)).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText("搜七");
		// Filtering happens as the text is set, with no wait; both nicknames containing the query
		// match.
		assertEquals(2, ((ListView) search.findViewById(R.id.search_lv)).getAdapter().getCount());
		((EditText) search.findViewById(R.id.search_et)).setText("搜七甲");
		ListView found = search.findViewById(R.id.search_lv);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		assertEquals(near, AppTestRunner.nextStarted(search).getStringExtra("userId"));

		// 找人 (its button on the home tab is hidden; the intent is the one that button sends)
		Activity find = Robolectric.buildActivity(SearchAdvanceActivity.class, new Intent().putExtra("search", "searchMan")).setup().get();
		find.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入要找的人", ShadowToast.getTextOfLatestToast());
		((EditText) find.findViewById(R.id.search_et)).setText("13800070403");
		find.findViewById(R.id.search_btn).performClick();
		ListView people = find.findViewById(R.id.search_lv);
		// This search goes through the service, so the test waits for the single result for the
		// phone number.
		AppTestRunner.waitUntil(() -> people.getAdapter().getCount() == 1);
		assertEquals("搜七乙", firstRow(find, R.id.search_lv, R.id.search_name_tv));
	}

	@Test
	public void theCityButtonShowsTheCityTheLocationReports() throws Exception {
		user("13800070501", 5, 0);
		user("13800070502", 5, 1);
		MainActivity main = home("13800070501");
		// The first location reports this city; setting the baidu.city property changes what the
		// next location reports.
		assertEquals("北京市", text(main.getWindow().getDecorView(), R.id.select_city_tv));
		System.setProperty("baidu.city", "杭州市");
		try {
			main.findViewById(R.id.all_lv).performClick();
			AppTestRunner.waitUntil(() -> "杭州市".equals(text(main.getWindow().getDecorView(), R.id.select_city_tv)));
		} finally {
			// Cleared in finally, so later tests see the first city again even if the wait fails.
			System.clearProperty("baidu.city");
		}
	}

	/** Publishes a task of type 1 for 100 coins through the web service. */
	static void publish(String userid, String description) throws Exception {
		// description is spliced into the JSON unescaped, so it must hold no double quote or
		// backslash.
		AppTestRunner.call("AddReleaseTaskList", "json", "[{\"userid\":\"" + userid + "\",\"taskDescription\":\"" + description
				+ "\",\"taskNameArray\":\"1\",\"taskMoney\":\"100\",\"peopleNumber\":\"1\",\"startTime\":\"2030-01-01 09:00\","
				+ "\"endTime\":\"2030-01-01 11:00\",\"boolReservation\":\"false\"}]");
	}

	/** Waits for the list (or pull-to-refresh list) to fill, and answers a text of its first row. */
	static String firstRow(Activity activity, int listId, int textId) {
		View view = activity.findViewById(listId);
		// Some screens use a PullToRefreshListView, whose inner ListView holds the adapter.
		ListView list = view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
		AppTestRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return text(list.getAdapter().getView(0, null, list), textId);
	}

	/**
	 * Registers a user and stores the position a login sends (longitude 107, latitude lat + km/100,
	 * about km kilometres north of lat) and the profile fields given; answers the userid.
	 */
	static String user(String phone, int lat, int km, String... fields) throws Exception {
		String userid = AppTestRunner.register(phone, "secret7");
		// For lat 1 and km 5 the latitude sent is 1.05; the login is called directly so the
		// position is stored with it.
		AppTestRunner.call("GetLoginUserInfo", "loginName", phone, "passWord", MD5Utils.createMD5("secret7"),
				"longitude", "107", "latitude", String.valueOf(lat + km / 100.0));
		JSONObject profile = new JSONObject().put("userid", userid);
		// fields alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
		// the missing value.
		for (int i = 0; i < fields.length; i += 2) {
			profile.put(fields[i], fields[i + 1]);
		}
		AppTestRunner.call("UpdateUserByUserid1", "json", "[" + profile + "]");
		return userid;
	}

	/** Logs the user in and opens the main screen on its home tab, once the first cards are shown. */
	static MainActivity home(String phone) throws Exception {
		AppTestRunner.logIn(phone, "secret7");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup container = main.findViewById(R.id.layoutview);
		// The card container fills asynchronously, and one child means the first page has arrived.
		AppTestRunner.waitUntil(() -> container.getChildCount() > 0);
		return main;
	}

	/** The card on top of the stack. */
	static View top(View container) {
		ViewGroup cards = (ViewGroup) container;
		// A ViewGroup draws its last child on top, so that child is the card a swipe or tap
		// reaches.
		return cards.getChildAt(cards.getChildCount() - 1);
	}

	static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	/** Drags the top card dx pixels sideways and lets go. */
	static void swipe(View container, float dx) {
		long t = SystemClock.uptimeMillis();
		// A right swipe starts near the left edge at 10 and a left swipe at 300, so the drag stays
		// inside the container.
		float x = dx > 0 ? 10 : 300;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Math.min(i, 2) / 2 gives offsets of 0, dx/2, dx and dx for down, two moves and up,
			// 10 ms apart at y 50. For dx 200 starting at 10, x runs 10, 110, 210, 210.
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x + dx * Math.min(i, 2) / 2, 50, 0));
		}
	}

	@Test
	public void theHomeTabStopsItsLocationAndTimerWhenDoneWithThem() throws Exception {
		// Timer threads alive beforehand are recorded first, so the final wait only concerns
		// timers started during this test.
		Set<Thread> before = timers();
		user("13800072001", 6, 0);
		user("13800072002", 6, 1);
		MainActivity main = home("13800072001");
		FragmentHome tab = (FragmentHome) main.getSupportFragmentManager().findFragmentByTag("首页");
		// mLocClient is private and read by reflection; the city button replaces it with a new
		// started client and stops the old one.
		Field client = FragmentHome.class.getDeclaredField("mLocClient");
		client.setAccessible(true);
		LocationClient first = (LocationClient) client.get(tab);
		main.findViewById(R.id.all_lv).performClick();
		assertFalse(first.isStarted());
		LocationClient second = (LocationClient) client.get(tab);
		assertTrue(second.isStarted());

		// Leaving the home tab stops the location client, and returning starts one again.
		MainActivity.mTabHost.setCurrentTab(1);
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(second.isStarted());
		MainActivity.mTabHost.setCurrentTab(0);
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(((LocationClient) client.get(tab)).isStarted());
		// the timer each load starts to close the loading dialog ends
		AppTestRunner.waitUntil(() -> before.containsAll(timers()));
	}

	private static Set<Thread> timers() {
		// java.util.Timer names its unnamed threads Timer- followed by a number, so the prefix
		// picks them out.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
	}
}
