/*
 * Covers signing up by phone. From the launcher, a new number gets a code, registers and opens the
 * main screen. The user is then logged in locally, in the chat client and on the service, and the
 * launcher closes once handed the result. The second test walks the local input checks and a taken
 * number, where each refused press leaves a toast and starts nothing. askCode fills the code field
 * from the activity's own requestCode after the sent toast, so no real SMS is needed.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.util.MD5Utils;
import com.beldatia.util.PreferenceUtil;
import com.easemob.chat.EMChatManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registerFromTheLauncherOpensMain() throws Exception {
		MainLoginActivity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		launcher.findViewById(R.id.reg_btn).performClick();
		// Registration is reached through the launcher so that its result can be handed back at
		// the end.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

		type(register, R.id.mobile_et, "13800060001");
		askCode(register);
		type(register, R.id.password_et, "secret1");
		register.findViewById(R.id.register_btn).performClick();

		assertEquals(MainActivity.class.getName(), AppTestRunner.nextStarted(register).getComponent().getClassName());
		String userid = MyApplication.getInstance().getLoginUserInfo().getUserid();
		assertEquals("13800060001", MyApplication.getInstance().getLoginUserInfo().getLoginName());
		assertTrue(PreferenceUtil.getUserInfoPref(register).getBoolean("b_is_login", false));
		// Chat login uses a fixed prefix followed by the new userid.
		assertEquals("yueshijian" + userid, ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
		assertEquals(userid, PreferenceUtil.getUserInfoPref(register).getString("userid", ""));
		String answer = AppTestRunner.call("GetLoginUserInfo", "loginName", "13800060001", "passWord",
				MD5Utils.createMD5("secret1"));
		assertEquals(userid, new JSONArray(answer).getJSONObject(0).getString("userid"));

		// Handing the register screen's OK result back is what makes the launcher finish.
		shadowOf(launcher).receiveResult(next, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void checksRefuseBadInputAndTakenPhone() throws Exception {
		AppTestRunner.register("13800060002", "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		refused(register, R.id.checkcode_btn, "请输入手机号");
		type(register, R.id.mobile_et, "1380006000");
		// A ten-digit number fails the format check on both buttons.
		refused(register, R.id.checkcode_btn, "手机号格式不对");
		refused(register, R.id.register_btn, "请输入正确的手机号!");

		type(register, R.id.mobile_et, "13800060003");
		type(register, R.id.password_et, "secret1");
		// With a valid number and password, the code is checked next: first an empty code, then
		// one that doesn't match the requested code.
		refused(register, R.id.register_btn, "验证码不能为空!");
		type(register, R.id.checkcode_et, "x");
		refused(register, R.id.register_btn, "验证码错误!");
		askCode(register);
		type(register, R.id.password_et, "short");
		// "short" has five characters and is refused, while the seven-character "secret1" passes
		// elsewhere.
		refused(register, R.id.register_btn, "密码必须大于6位!");
		assertFalse(new JSONArray(AppTestRunner.call("GetLoginUserInfo", "loginName", "13800060003", "passWord",
				MD5Utils.createMD5("secret1"))).getJSONObject(0).getBoolean("Result"));

		type(register, R.id.mobile_et, "13800060002");
		askCode(register);
		type(register, R.id.password_et, "secret1");
		register.findViewById(R.id.register_btn).performClick();
		// Only the service finds the taken number, so its toast arrives later and is awaited.
		AppTestRunner.waitUntil(() -> "账号已存在!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** Asks for a code and types it, as the user reads it from the SMS. */
	private static void askCode(RegisterActivity register) {
		// Clearing toasts first keeps the wait below from matching an older message.
		ShadowToast.reset();
		register.findViewById(R.id.checkcode_btn).performClick();
		AppTestRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码已发送到手机！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.checkcode_et, ReflectionHelpers.getField(register, "requestCode"));
	}

	private static void refused(Activity activity, int button, String toast) {
		activity.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}
}
