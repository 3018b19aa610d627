/*
 * Robolectric tests of the my tab, the fourth tab of MainActivity. Each test registers a new user
 * through AppTestRunner and logs that user in against the web service, then opens the tab with
 * openMyTab, which blocks until the nickname has arrived. The tests then click the tab's entries
 * and read the next started intent to check which screen opens. They also cover the grade a second
 * user gives, sharing through the popup, and a grade click made before the user's details have
 * loaded.
 */
package com.beldatia.fragment;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.activity.AuthActivity;
import com.beldatia.activity.CommentActivity;
import com.beldatia.activity.CurrencyActivity;
import com.beldatia.activity.FriendActivity;
import com.beldatia.activity.LvyueActivity;
import com.beldatia.activity.MainActivity;
import com.beldatia.activity.MyGradeActivity;
import com.beldatia.activity.MyInfoActivity;
import com.beldatia.activity.MyLabelAct;
import com.beldatia.activity.MyTimeActivity;
import com.beldatia.activity.MyscheduleActivity;
import com.beldatia.activity.PublishActivity;
import com.beldatia.activity.SettingActivity;
import com.beldatia.activity.YuyueActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.util.HttpUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppTestRunner runs each test under Robolectric, and its static helpers register, log in, call
 * the service and poll until a condition holds.
 */
@RunWith(AppTestRunner.class)
public class FragmentMyTest {

	/** Opens the logged-in user's my tab and waits for GetUserBasic to show the nickname. */
	public static MainActivity openMyTab() {
		// setup() takes the activity through create, start and resume, so the tab host and its
		// fragments exist afterwards.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// mTabHost is static, so it can only be used once an activity has been built; index 3 is
		// the my tab.
		MainActivity.mTabHost.setCurrentTab(3);
		// The tab host commits its fragment swap asynchronously, so the my fragment's views are
		// not in the hierarchy until the pending transactions run.
		main.getSupportFragmentManager().executePendingTransactions();
		final TextView nick = (TextView) main.findViewById(R.id.nikname_tv);
		// The nickname is filled only when the asynchronous user lookup answers, so the helper
		// polls instead of reading the field at once.
		AppTestRunner.waitUntil(() -> nick.getText().length() > 0);
		return main;
	}

	@Test
	public void myTabShowsMeAndOpensEachEntry() throws Exception {
		// register returns the new user's id, which the upload parameters below need.
		String userid = AppTestRunner.register("13800100001", "secret1");
		AppTestRunner.logIn("13800100001", "secret1");
		// A three-byte file is enough to upload as the head image; its content is never read back.
		File photo = File.createTempFile("head", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		Map<String, String> params = new HashMap<String, String>();
		params.put("txtUserID", userid);
		params.put("txtType", "1");
		// The upload answers with a JSON array, and the first object's imageUrl is the URL the app
		// should then keep for the user.
		String url = new org.json.JSONArray(HttpUtil.uploadFile("/UpdataFiles", params, photo, "FileUpDate"))
				.getJSONObject(0).getString("imageUrl");

		MainActivity main = openMyTab();
		// No nickname is set at registration, so the tab shows the phone number in its place.
		assertEquals("13800100001", ((TextView) main.findViewById(R.id.nikname_tv)).getText().toString());
		// This checks that the user details loaded by the tab were stored on the application, with
		// the image uploaded above.
		assertEquals(url, MyApplication.getInstance().getLoginUserInfo().getUserHeadImage());

		// entries and screens are parallel arrays, so entries[i] must open screens[i]; a new entry
		// needs a class at the same index in both.
		int[] entries = { R.id.user_detail_layout, R.id.comment_layout, R.id.currency_layout, R.id.auth_layout,
				R.id.upote_iv, R.id.setting_iv, R.id.biaoqian_tv, R.id.my_time_tv, R.id.my_updote_tv,
				R.id.my_publish_tv, R.id.myschedule_tv, R.id.yuyue_tv };
		Class<?>[] screens = { MyInfoActivity.class, CommentActivity.class, CurrencyActivity.class,
				AuthActivity.class, FriendActivity.class, SettingActivity.class, MyLabelAct.class, MyTimeActivity.class,
				LvyueActivity.class, PublishActivity.class, MyscheduleActivity.class, YuyueActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// nextStarted takes the next intent the activity started, so each click is checked
			// against its own intent only.
			assertEquals(screens[i].getName(), AppTestRunner.nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void myGradeShowsTheScoresOthersGaveMe() throws Exception {
		String me = AppTestRunner.register("13800100011", "secret1");
		String other = AppTestRunner.register("13800100012", "secret1");
		// A second user rates me 80 without a task id, which gives the grade screen exactly one
		// score to show.
		AppTestRunner.call("AddUserEvaluation", "json", "[{\"taskid\":\"\",\"beEvaluatedUserid\":\"" + me
				+ "\",\"userid\":\"" + other + "\",\"content\":\"好\",\"score\":\"80\"}]");
		AppTestRunner.logIn("13800100011", "secret1");
		MainActivity main = openMyTab();

		main.findViewById(R.id.my_grade_ly).performClick();
		Intent grade = AppTestRunner.nextStarted(main);
		assertEquals(MyGradeActivity.class.getName(), grade.getComponent().getClassName());
		// The grade screen is built from the captured intent, so it receives whatever extras the
		// tab put there.
		MyGradeActivity screen = Robolectric.buildActivity(MyGradeActivity.class, grade).setup().get();
		assertEquals("80", ((TextView) screen.findViewById(R.id.my_grade_tv)).getText().toString());
	}

	@Test
	public void shareTheAppToQQAndWeChat() throws Exception {
		AppTestRunner.register("13800100021", "secret1");
		AppTestRunner.logIn("13800100021", "secret1");
		MainActivity main = openMyTab();

		main.findViewById(R.id.myfriend_ly).performClick();
		// The share popup is not part of the activity's views, so the shadow application is asked
		// for the latest popup window.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// im1 shares to QQ, and the test expects a toast reporting completion with ret 0 and the
		// popup closed afterwards.
		share.getContentView().findViewById(R.id.im1).performClick();
		AppTestRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("onComplete: {\"ret\":0}", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());

		main.findViewById(R.id.myfriend_ly).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.im4)
				.performClick();
		// api is private, so reflection reads the WeChat API object held by the fragment that the
		// tab host added under its tag.
		Field field = FragmentMy.class.getDeclaredField("api");
		field.setAccessible(true);
		final List<BaseResp> answers = new ArrayList<BaseResp>();
		((IWXAPI) field.get(main.getSupportFragmentManager().findFragmentByTag("我的"))).handleIntent(new Intent(),
				new IWXAPIEventHandler() {
					public void onReq(BaseReq req) {
					}

					public void onResp(BaseResp resp) {
						answers.add(resp);
					}
				});
		// handleIntent with an empty intent must deliver exactly one response, and that response
		// must carry ERR_OK.
		assertEquals(1, answers.size());
		assertEquals(BaseResp.ErrCode.ERR_OK, answers.get(0).errCode);
	}

	@Test
	public void beforeMyInfoLoadsTheGradeEntryWaitsAndLeavingIsSafe() throws Exception {
		String userid = AppTestRunner.register("13800102031", "secret1");
		AppTestRunner.logIn("13800102031", "secret1");
		File photo = File.createTempFile("head", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		HttpUtil.uploadFile("/UpdataFiles", Map.of("txtUserID", userid, "txtType", "1"), photo, "FileUpDate");
		// The controller is kept rather than the activity, so the test can later drive pause, stop
		// and destroy itself.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.mTabHost.setCurrentTab(3);
		// Unlike openMyTab, nothing here waits for the nickname, so the click below comes while
		// the user lookup is still pending.
		screen.get().getSupportFragmentManager().executePendingTransactions();

		screen.get().findViewById(R.id.my_grade_ly).performClick();
		// With the user details not yet loaded, clicking grade must start no activity.
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
		// the user leaves before GetUserBasic answers
		screen.pause().stop().destroy();
		// The test ends once SoapMgr logs a line ending in the given text, so the pending
		// request's completion runs after the activity is gone.
		AppTestRunner.waitUntil(() -> ShadowLog.getLogsForTag("SoapMgr").stream().anyMatch(l -> l.msg.endsWith("dissmiss 1")));
	}
}
