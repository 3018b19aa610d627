/*
 * Resets a password through the forget screen opened from the login screen. After the reset the
 * old password is refused and the new one logs in. A phone with no account is refused and the
 * screen closes.
 */
package com.beldatia.activity;

import android.app.AlertDialog;

import com.beldatia.AppTestRunner;
import com.beldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.beldatia.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ForgetPasswordActivityTest {

	@Test
	public void newPasswordLogsInAndOldIsRefused() throws Exception {
		AppTestRunner.register("13800060021", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ForgetPasswordActivity forget = openForget(login);
		type(forget, R.id.mobile_et, "13800060021");
		// The code is asked for before the new password is typed, as the screen expects.
		askCode(forget);
		type(forget, R.id.password_et, "newpass1");
		// Clearing earlier toasts makes sure the wait below reacts only to this submission.
		ShadowToast.reset();
		forget.findViewById(R.id.register_btn).performClick();
		// Waiting for either the success dialog or any toast ends the wait early on a failure, so
		// the assertion that follows reports it at once.
		AppTestRunner.waitUntil(() -> "密码修改成功!".equals(latestMessage()) || ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码修改成功!", latestMessage());
		// Confirming the success dialog is what finishes the forget screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestRunner.waitUntil(forget::isFinishing);

		type(login, R.id.mobile_et, "13800060021");
		type(login, R.id.password_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		// The old password now gets the wrong-credentials toast, so the reset replaced it on the
		// service.
		AppTestRunner.waitUntil(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.password_et, "newpass1");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), AppTestRunner.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void unknownPhoneHasNoAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile_et, "13800060029");
		ForgetPasswordActivity forget = openForget(login);
		type(forget, R.id.mobile_et, "13800060029");
		askCode(forget);
		type(forget, R.id.password_et, "newpass1");
		forget.findViewById(R.id.register_btn).performClick();
		AppTestRunner.waitUntil(() -> "没有这个账号!".equals(ShadowToast.getTextOfLatestToast()));
		// With no account the screen shows its toast and finishes by itself.
		assertTrue(forget.isFinishing());
	}

	/**
	 * Gives null when no alert dialog has been shown yet, so it is safe to call inside a wait.
	 */
	static CharSequence latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage();
	}

	private static ForgetPasswordActivity openForget(LoginActivity login) {
		login.findViewById(R.id.forget_btn).performClick();
		// The forget screen is built from the intent the login screen's button started.
		return Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
	}

	private static void askCode(ForgetPasswordActivity forget) {
		forget.findViewById(R.id.checkcode_btn).performClick();
		AppTestRunner.waitUntil(() -> "验证码已发送到手机！".equals(ShadowToast.getTextOfLatestToast()));
		// No message is received in tests, so the test types the code the activity holds in
		// requestCode after asking.
		type(forget, R.id.checkcode_et, ReflectionHelpers.getField(forget, "requestCode"));
	}
}
