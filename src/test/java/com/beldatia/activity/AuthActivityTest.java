/*
 * Walks the verification screen through each refusal in the order its checks run: name,
 * certificate number, number length, certificate type and picture. It then checks that a refused
 * submission keeps the screen open, that an accepted one closes it behind a dialog, and that
 * opening the screen again is refused because a verification is already on record.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.vo.LoginUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AuthActivityTest {

	@Test
	public void submitVerificationAfterItsChecksThenItIsAlreadySubmitted() throws Exception {
		AppTestRunner.register("13800100301", "secret1");
		// The screen starts behind the login and reads the user from MyApplication, so this login
		// must happen before the activity is built.
		AppTestRunner.logIn("13800100301", "secret1");
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();

		// Each submit expects the toast of the first check that still fails, so the fields are
		// filled in the same order the checks are made.
		submit(auth, "公司或者名字不能为空");
		((EditText) auth.findViewById(R.id.name)).setText("张三");
		submit(auth, "证件号不能为空");
		((EditText) auth.findViewById(R.id.cert_num)).setText("1234 ");
		submit(auth, "证件号长度必须大于5");
		((EditText) auth.findViewById(R.id.cert_num)).setText("110101199001011234");
		submit(auth, "请选择证件类型");

		auth.findViewById(R.id.cert_type).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View wheel = auth.findViewById(R.id.main_wv);
		// The wheel is treated as five rows tall. For a 250-pixel wheel each row is 50 pixels, so
		// the drag goes from y=150 up to y=100, which is one row.
		int item = wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, item * 3, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, item * 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, item * 2, 0));
		// Idling for a second lets the wheel finish settling before its choice is read back into
		// the cert_type text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("身份证", ((TextView) auth.findViewById(R.id.cert_type)).getText().toString());
		auth.findViewById(R.id.sure_btn).performClick();
		// The confirm button must hide the picker panel. Otherwise the panel would cover the
		// submit button for the steps that follow.
		assertEquals(View.GONE, auth.findViewById(R.id.select_layout).getVisibility());
		submit(auth, "请选择证件照");

		auth.findViewById(R.id.cert_image).performClick();
		Intent toSelect = shadowOf(auth).getNextStartedActivity();
		// The picture is chosen in SelectPicActivity, which is built from the intent the click
		// started, just as the app would start it.
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, toSelect).setup().get();
		select.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(select).getNextStartedActivity();
		File picture = File.createTempFile("card", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 40x30 PNG file is written, so the picture the screen reads is a decodable image.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(select.isFinishing());
		// The two activities are built separately, so the result SelectPicActivity set is handed
		// back to the verification screen by hand.
		shadowOf(auth).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		LoginUserInfo user = MyApplication.getInstance().getLoginUserInfo();
		String userid = user.getUserid();
		user.setUserId("0"); // an account the service no longer knows: it refuses the verification
		auth.findViewById(R.id.sub_btn).performClick();
		// Waiting on the failure toast, rather than asserting right away, is needed because the
		// answer comes back from a web call on another thread.
		AppTestRunner.waitUntil(() -> "提交认证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(auth.isFinishing());
		user.setUserId(userid);
		auth.findViewById(R.id.sub_btn).performClick();
		AppTestRunner.confirm("您已经成功提交认证");
		assertTrue(auth.isFinishing());

		// A new screen for the same user is refused as soon as it is created, through a dialog
		// whose confirmation finishes it.
		AuthActivity again = Robolectric.buildActivity(AuthActivity.class).setup().get();
		AppTestRunner.confirm("您已经提交认证不需要再认证");
		assertTrue(again.isFinishing());
	}

	/**
	 * Clicks submit and expects the refusal toast at once. These checks run before any web call,
	 * so nothing needs waiting for.
	 */
	private static void submit(AuthActivity auth, String refusal) {
		auth.findViewById(R.id.sub_btn).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}
}
