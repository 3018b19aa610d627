/*
 * Covers three ways into the app. The first is a manual login from the launcher through the login
 * screen, with its refusals on the way. The second is an automatic login from saved credentials.
 * The third is a saved login whose stored password no longer matches, which leaves the launcher
 * showing an error.
 */
package com.beldatia.activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.vo.LoginUserInfo;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.beldatia.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginFromTheLauncherOpensMain() throws Exception {
		String userid = AppTestRunner.register("13800060011", "secret1");
		MainLoginActivity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		launcher.findViewById(R.id.login_btn).performClick();
		// The login screen is built from the intent the launcher's button started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();

		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// An empty phone is refused before any dialog appears, so no web call starts.
		assertNull(ShadowDialog.getLatestDialog());
		type(login, R.id.mobile_et, "13800060011");
		type(login, R.id.password_et, "wrong12");
		login.findViewById(R.id.login_btn).performClick();
		AppTestRunner.waitUntil(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password must start no activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.password_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		// On success the screen starts MainActivity. The following lines check the state login
		// leaves behind: the user in MyApplication, the saved login flag, the chat user and the
		// finished screen.
		assertEquals(MainActivity.class.getName(), AppTestRunner.nextStarted(login).getComponent().getClassName());
		assertEquals(userid, MyApplication.getInstance().getLoginUserInfo().getUserid());
		assertTrue(PreferenceUtil.getUserInfoPref(login).getBoolean("b_is_login", false));
		// The chat manager's current user is the userid with "yueshijian" in front.
		assertEquals("yueshijian" + userid, ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void savedLoginLogsInByItself() throws Exception {
		String userid = AppTestRunner.register("13800060012", "secret1");
		AppTestRunner.logIn("13800060012", "secret1");
		// Replacing the user with an empty one leaves only the saved prefs, so the launcher must
		// fetch the user itself.
		MyApplication.getInstance().setLoginUserInfo(new LoginUserInfo());

		MainLoginActivity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		Intent next = AppTestRunner.nextStarted(launcher);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userid, MyApplication.getInstance().getLoginUserInfo().getUserid());
		assertEquals("13800060012", MyApplication.getInstance().getLoginUserInfo().getLoginName());
		// The chat user name comes from the userid the launcher fetched.
		assertEquals("yueshijian" + userid, MyApplication.getInstance().getHXUserName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void savedLoginWhosePasswordChangedStaysOnTheLauncher() throws Exception {
		AppTestRunner.register("13800060013", "secret1");
		AppTestRunner.logIn("13800060013", "secret1");
		// Overwriting the saved password hash makes the automatic login fail on the service.
		PreferenceUtil.getUserInfoPref(MyApplication.getInstance()).edit().putString("passWord", "stale").commit();

		MainLoginActivity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		AppTestRunner.waitUntil(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the launcher's progress dialog is closed and no screen is started, so
		// the user stays on the launcher.
		assertFalse(ReflectionHelpers.<ProgressDialog>getField(launcher, "progressDialog").isShowing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
	}
}
