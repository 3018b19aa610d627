package com.beldatia;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.beldatia.activity.MainActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.MD5Utils;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.vo.LoginUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import standin.Data;
import standin.WebService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the web-service stand-in, started once on a free
 * loopback port before any app is created; MyApplication.URL reads its address.
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static WebService service;

	public AppTestRunner(Class<?> testClass) throws InitializationError, IOException {
		super(testClass);
		// Robolectric builds a runner for each test class; the lock and null check start one
		// service per JVM, shared by all classes.
		synchronized (AppTestRunner.class) {
			if (service == null) {
				// Port 0 asks for any free port, and getUrl carries the one chosen; the property
				// must be set before the app reads it.
				service = new WebService(0, Data.OPENING_TIME_GOLD);
				System.setProperty("beldatia.url", service.getUrl());
			}
		}
	}

	/** Calls a web method of the stand-in directly, to make the data a test starts from. */
	public static String call(String method, String... namesAndValues) throws IOException {
		SoapObject param = new SoapObject("http://webservice.example/", method);
		// Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			param.addProperty(namesAndValues[i], namesAndValues[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(param);
		new HttpTransportSE(System.getProperty("beldatia.url")).call(method, envelope);
		// The answer is the first property of the response body, as text (for AddUser, a JSON
		// array).
		return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
	}

	/** Registers a user through AddUser and answers its userid. */
	public static String register(String phone, String password) throws Exception {
		// The password is sent MD5-hashed, as the app sends it, so the app's own login matches it
		// later.
		String answer = call("AddUser", "json", "[{\"loginName\":\"" + phone + "\",\"passWord\":\""
				+ MD5Utils.createMD5(password) + "\",\"sex\":\"男\"}]");
		return new org.json.JSONArray(answer).getJSONObject(0).getString("userid");
	}

	/**
	 * Logs the user in as LoginActivity leaves it (the user in MyApplication and the saved login
	 * in prefs), for jobs that start behind the login; answers the user.
	 */
	public static LoginUserInfo logIn(String phone, String password) throws Exception {
		String md5 = MD5Utils.createMD5(password);
		// The service answers a JSON list whose first entry is the user; an empty list throws
		// IndexOutOfBoundsException here.
		LoginUserInfo user = new Gson().<List<LoginUserInfo>>fromJson(call("GetLoginUserInfo", "loginName", phone,
				"passWord", md5), new TypeToken<List<LoginUserInfo>>() {}.getType()).get(0);
		MyApplication.getInstance().setLoginUserInfo(user);
		// These keys and values must be the ones the app's saved login reads, or the launcher will
		// not log in by itself.
		PreferenceUtil.getUserInfoPref(MyApplication.getInstance()).edit().putBoolean("b_is_login", true)
				.putString("str_useraccount", phone).putString("passWord", md5).putString("userid", user.getUserid())
				.commit();
		return user;
	}

	/** Waits for the activity to start another one, and answers its intent. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		// Assigning inside the condition keeps the intent that ended the wait, since
		// getNextStartedActivity removes it from the queue.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the "my" tab of MainActivity, clicks its entry (a view id) and answers the intent it starts. */
	public static Intent openFromMy(int entryId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.mTabHost.setCurrentTab(3);
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(entryId).performClick();
		return nextStarted(main);
	}

	/** Sets the time in the TimePickerDialog just shown and confirms it. */
	public static void pickTime(int hour, int minute) {
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Runs the main looper until the condition holds, as the web calls answer from their threads. */
	public static void waitUntil(BooleanSupplier condition) {
		// Gives up after 10 seconds and fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		boolean met;
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle, so handlers posted just before the condition held have run before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", met);
	}

	/** Waits for the call's answer and lets the screen's handler take it. */
	public static void waitForAnswer(SoapMgr call) throws InterruptedException {
		waitUntil(() -> call.getServiceBackSoapObject() != null);
		Thread.sleep(100); // the answer is set just before it is posted to the handler
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the alert dialog showing the message, and confirms it with its positive button. */
	public static void confirm(String message) {
		// Only a showing dialog with exactly this message ends the wait, so an older dialog still
		// showing does not count.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
