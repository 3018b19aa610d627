/*
 * Drives the settings screen end to end on Robolectric: each test registers and logs in a new
 * phone number, opens MainActivity on its fourth tab and follows the setting button into
 * SettingActivity, then clicks through to a sub-screen. The two open helpers chain together. Each
 * click is checked by reading the next started intent and comparing its component class. The
 * target activity is then built from that same intent, so its extras carry over. The main field
 * keeps the MainActivity from the last open(phone), so the background test can go back to it after
 * MyDefaultActivity finishes. Server state is checked directly through AppTestRunner.call, as
 * logsIn does for passwords.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.util.MD5Utils;
import com.beldatia.util.PreferenceUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.beldatia.activity.ForgetPasswordActivityTest.latestMessage;
import static com.beldatia.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SettingActivityTest {
	/**
	 * Set by open(String) and read later in the same test; JUnit creates a new instance for each
	 * test method, so it only ever holds the current test's activity.
	 */
	private MainActivity main;

	@Test
	public void changePassword() throws Exception {
		ModifyPwdActivity modify = open(open("13800060031"), R.id.setting_modify_pwd, ModifyPwdActivity.class);
		// The old password field stays empty through the first three submits, so each toast shows
		// which check the form reaches first: length of the new password, then the repeat match,
		// then the old password.
		type(modify, R.id.newpwd, "short");
		modify.findViewById(R.id.submit).performClick();
		assertEquals("新密码不少于6位", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.newpwd, "newpass1");
		type(modify, R.id.reppwd, "newpass2");
		modify.findViewById(R.id.submit).performClick();
		assertEquals("两密码不一致", ShadowToast.getTextOfLatestToast());

		type(modify, R.id.reppwd, "newpass1");
		modify.findViewById(R.id.submit).performClick();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.oldpwd, "secret1");
		modify.findViewById(R.id.submit).performClick();
		// The success message arrives from an asynchronous service call, so the test waits for it
		// before reading the stored hash.
		AppTestRunner.waitUntil(() -> "密码修改成功!".equals(latestMessage()));
		// The preference holds the MD5 of the new password, the same form logsIn sends to the
		// service.
		assertEquals(MD5Utils.createMD5("newpass1"), PreferenceUtil.getUserInfoPref(modify).getString("passWord", ""));
		// Both passwords are tried against the server, so a change stored only in local
		// preferences would not satisfy these checks.
		assertTrue(logsIn("13800060031", "newpass1"));
		assertFalse(logsIn("13800060031", "secret1"));
	}

	@Test
	public void feedbackAndAboutUs() throws Exception {
		SettingActivity settings = open("13800060032");
		FeedbackActivity feedback = open(settings, R.id.setting_feedback, FeedbackActivity.class);
		// new char[141] is 141 NUL characters and replace turns each into the same character,
		// giving text one over the 140 limit that the toast names.
		type(feedback, R.id.content, new String(new char[141]).replace('\0', '好'));
		// The latest dialog is captured before the click so assertSame can show that the rejected
		// submit opened no new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		feedback.findViewById(R.id.common_title_right_btn).performClick();
		assertEquals("提交内容不能多于140个字", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		type(feedback, R.id.content, "很好用");
		feedback.findViewById(R.id.common_title_right_btn).performClick();
		AppTestRunner.waitUntil(() -> "意见提交成功!".equals(latestMessage()));
		// The positive button of the success dialog is what finishes the feedback screen, which
		// the next wait confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestRunner.waitUntil(feedback::isFinishing);

		// settings is still the same SettingActivity, so the about screen opens from it after
		// feedback has finished.
		AboutUsActivity about = open(settings, R.id.setting_about_us, AboutUsActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.common_title)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.editText1)).getText().toString().startsWith("约时间"));
	}

	@Test
	public void chosenBackgroundShowsOnComments() throws Exception {
		MyDefaultActivity background = open(open("13800060033"), R.id.setting_background, MyDefaultActivity.class);
		GridView grid = (GridView) background.findViewById(R.id.my_lablel_gv);
		// Position 3 picks the fourth grid item; the comment screen later shows bg_chat_four,
		// tying that position to that drawable.
		grid.performItemClick(null, 3, 3);
		// Confirming finishes MyDefaultActivity at once, as the immediate isFinishing check shows.
		background.findViewById(R.id.common_title_right_image).performClick();
		assertTrue(background.isFinishing());

		// main is the MainActivity stored by open(phone); its comment_layout button leads to
		// CommentActivity, whose root background must be the saved choice.
		CommentActivity comment = open(main, R.id.comment_layout, CommentActivity.class);
		assertEquals(R.drawable.bg_chat_four,
				shadowOf(comment.findViewById(R.id.main_ly).getBackground()).getCreatedFromResId());
	}

	@Test
	public void logOutLeadsToLauncherWithoutLogin() throws Exception {
		SettingActivity settings = open("13800060034");
		settings.findViewById(R.id.logout_btn).performClick();
		// Logging out must start MainLoginActivity, finish settings and clear b_is_login. The
		// default of true means the check passes only when the key is stored as false.
		Intent next = AppTestRunner.nextStarted(settings);
		assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertFalse(PreferenceUtil.getUserInfoPref(settings).getBoolean("b_is_login", true));

		// The launcher is built from the logout intent; with login cleared it must not log in by
		// itself. That means no logging-in message, no next activity, and the launcher stays open.
		MainLoginActivity launcher = Robolectric.buildActivity(MainLoginActivity.class, next).setup().get();
		assertNotEquals("登录中...", latestMessage());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
	}

	/** Logs a new user in and opens the settings from FragmentMy's setting button. */
	private SettingActivity open(String phone) throws Exception {
		AppTestRunner.register(phone, "secret1");
		AppTestRunner.logIn(phone, "secret1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab index 3 is the tab holding the setting button; executePendingTransactions attaches
		// its fragment so the button exists before the click.
		MainActivity.mTabHost.setCurrentTab(3);
		main.getSupportFragmentManager().executePendingTransactions();
		return open(main, R.id.setting_iv, SettingActivity.class);
	}

	/**
	 * Clicks the button, asserts the next started intent targets screen, and builds screen from
	 * that intent with setup, so it is created, started and resumed before it is returned.
	 */
	private static <A extends Activity> A open(Activity from, int button, Class<A> screen) {
		from.findViewById(button).performClick();
		Intent next = AppTestRunner.nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * The login service answers a JSON array; a first object holding a Result key counts as a
	 * refused login, anything else as success.
	 */
	private static boolean logsIn(String phone, String password) throws Exception {
		return !new JSONArray(AppTestRunner.call("GetLoginUserInfo", "loginName", phone, "passWord",
				MD5Utils.createMD5(password))).getJSONObject(0).has("Result");
	}
}
