/*
 * Tests the user profile screen. It covers the photo pager and its dots, which task-tag labels
 * show, the praise and add-friend actions, the praiser list, chat and share from a profile, and a
 * profile whose load found no user. Users, a praise and a head photo are set up through the
 * service and HttpUtil before logging in as the viewer. The package-visible helpers work together:
 * user prepares a profile, open builds UserDtlActivity for it and waits until the title shows the
 * nickname, and text reads a TextView from an activity or a row.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.util.HttpUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class UserDtlActivityTest {

	@Test
	public void aProfileShowsTheUserAndTakesPraiseAndAFriend() throws Exception {
		String me = AppTestRunner.register("13800070601", "secret7");
		// With the tag list 1,5 the assertions below expect jz_select_tv and jy_select_tv visible
		// and lx_select_tv gone.
		String shown = user("13800070602", "小七", "1,5");
		String fan = AppTestRunner.register("13800070603", "secret7");
		AppTestRunner.call("AddPraise", "json", "[{\"userid\":\"" + fan + "\",\"pointUserid\":\"" + shown + "\"}]");
		// One uploaded file for the shown user is why the photo pager later has exactly one page
		// and one dot.
		File photo = File.createTempFile("head7", ".png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		Map<String, String> params = new HashMap<String, String>();
		params.put("txtUserID", shown);
		params.put("txtType", "1");
		HttpUtil.uploadFile("/UpdataFiles", params, photo, "FileUpDate");
		// Logging in as me comes after all setup, so the profile is viewed by a user other than
		// the one shown and the add-friend button is offered.
		AppTestRunner.logIn("13800070601", "secret7");

		UserDtlActivity profile = open(shown, "小七");
		assertEquals(1, ((ViewPager) profile.findViewById(R.id.user_viewpager_vp)).getAdapter().getCount());
		assertEquals(1, ((LinearLayout) profile.findViewById(R.id.dot_layout)).getChildCount());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.jz_select_tv).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.jy_select_tv).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.lx_select_tv).getVisibility());
		// One praise so far, the one fan gave.
		assertEquals("1", text(profile, R.id.updote_tv));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.add_friend_iv).getVisibility());

		profile.findViewById(R.id.updote_tv).performClick();
		// Praising from the profile raises the count from 1 to 2.
		AppTestRunner.waitUntil(() -> "2".equals(text(profile, R.id.updote_tv)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.add_friend_iv).performClick();
		AppTestRunner.waitUntil(() -> profile.findViewById(R.id.add_friend_iv).getVisibility() == View.GONE);
		assertEquals("增加成功", ShadowToast.getTextOfLatestToast());

		profile.findViewById(R.id.updote_rl).performClick();
		UpvoteActivity praisers = Robolectric.buildActivity(UpvoteActivity.class, AppTestRunner.nextStarted(profile)).setup().get();
		ListView list = praisers.findViewById(R.id.upvote_lv);
		// Two praisers, fan and the viewer, and row 0 shows the viewer's phone number as its name.
		AppTestRunner.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("13800070601", text(list.getAdapter().getView(0, null, list), R.id.praise_name_tv));

		// a friend already: not offered again; nor on my own profile, nor a message to myself
		UserDtlActivity again = open(shown, "小七");
		AppTestRunner.waitUntil(() -> again.findViewById(R.id.add_friend_iv).getVisibility() == View.GONE);
		// Opening one's own profile waits for the phone number as the title, since me has no
		// nickname.
		UserDtlActivity mine = open(me, "13800070601");
		assertEquals(View.GONE, mine.findViewById(R.id.add_friend_iv).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.send_message_iv).getVisibility());
	}

	@Test
	public void chatAndShareFromTheProfileOfAUserWithoutPhotos() throws Exception {
		AppTestRunner.register("13800070701", "secret7");
		// An empty tag list and no upload make this the profile without photos.
		String shown = user("13800070702", "无图七", "");
		AppTestRunner.logIn("13800070701", "secret7");
		UserDtlActivity profile = open(shown, "无图七");

		profile.findViewById(R.id.send_message_iv).performClick();
		Intent next = AppTestRunner.nextStarted(profile);
		// The chat screen gets the profile's userid with the yueshijian prefix.
		assertEquals("yueshijian" + shown, next.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
		assertEquals("无图七", text(chat, R.id.common_title));
		((EditText) chat.findViewById(R.id.chat_et)).setText("周六有空吗");
		chat.findViewById(R.id.chat_send_btn).performClick();
		ListView messages = chat.findViewById(R.id.chat_lv);
		// The sent message is in the list right away, with no wait.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("周六有空吗", text(messages.getAdapter().getView(0, null, messages), R.id.chat_content_tv));

		profile.findViewById(R.id.common_title_right_image).performClick();
		share().findViewById(R.id.im1).performClick();
		// The im1 share reports through a callback toast carrying ret 0.
		AppTestRunner.waitUntil(() -> "onComplete: {\"ret\":0}".equals(ShadowToast.getTextOfLatestToast()));
		profile.findViewById(R.id.common_title_right_image).performClick();
		share().findViewById(R.id.im3).performClick();
		// Choosing im3 finishes the profile immediately.
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aProfileThatDidNotLoadTakesTapsAndBack() throws Exception {
		AppTestRunner.register("13800180101", "secret7");
		AppTestRunner.logIn("13800180101", "secret7");
		// No registered user has userId 0, so the load gives nothing to show.
		UserDtlActivity profile = Robolectric.buildActivity(UserDtlActivity.class,
				new Intent().putExtra("userId", "0").putExtra("home", true)).setup().get();
		// Reads the private soapMgr and waits for its answer, so the taps below happen after
		// loading has ended.
		AppTestRunner.waitForAnswer(ReflectionHelpers.getField(profile, "soapMgr"));
		profile.findViewById(R.id.mytime_rl).performClick();
		profile.findViewById(R.id.send_message_iv).performClick();
		// Neither tap may start an activity from a profile that did not load.
		assertNull(shadowOf(profile).getNextStartedActivity());
		profile.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(profile.isFinishing());
		// Back through onKeyDown finishes the profile with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());
	}

	/** Registers a user with a nickname and task tags; answers the userid. */
	static String user(String phone, String nickName, String taskTags) throws Exception {
		String userid = AppTestRunner.register(phone, "secret7");
		// Sets the nickname first, then the task tags as a comma-separated id list.
		AppTestRunner.call("UpdateUserByUserid1", "json", "[{\"userid\":\"" + userid + "\",\"nickName\":\"" + nickName + "\"}]");
		AppTestRunner.call("UpdateUserTaskTagByUserid", "userid", userid, "taskTagIDList", taskTags);
		return userid;
	}

	/** Opens a user's profile and waits for it to show their nickname. */
	static UserDtlActivity open(String userid, String nickName) {
		UserDtlActivity profile = Robolectric.buildActivity(UserDtlActivity.class, new Intent().putExtra("userId", userid))
				.setup().get();
		// The title holds the nickname only after the asynchronous load has finished, so this wait
		// marks a loaded profile.
		AppTestRunner.waitUntil(() -> nickName.equals(text(profile, R.id.common_title)));
		return profile;
	}

	/**
	 * Looks the id up from the window's decor view, so any view in the activity's layout can be
	 * read.
	 */
	static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The latest popup is the share menu just opened by the title image, and its content view
	 * holds the target buttons.
	 */
	private static View share() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}
}
