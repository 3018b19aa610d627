/*
 * Drives the profile screen. The first test edits each field through its own sub-screen, saves,
 * and reads the values back after a fresh login. The others cover a profile with an empty
 * birthday, the photo wall's add, swap and delete popups, and a cancelled touch. Sub-screens, the
 * gallery, the camera and the crop are all started by intent, so each helper reads the started
 * intent, answers it, and hands the result back with receiveResult. Photo state is checked on the
 * service through GetNewUserHeadImage and through the bytes at each photo's URL.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.fragment.FragmentMyTest;
import com.beldatia.view.Photolayout;
import com.beldatia.vo.GetNewUserHeadImageResponse;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MyInfoActivityTest {

	@Test
	public void editMyProfileAndSeeItOnMyTabAndAtTheNextLogin() throws Exception {
		AppTestRunner.register("13800100101", "secret1");
		AppTestRunner.logIn("13800100101", "secret1");
		MainActivity main = FragmentMyTest.openMyTab();
		main.findViewById(R.id.user_detail_layout).performClick();
		Intent toInfo = AppTestRunner.nextStarted(main);
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, toInfo).setup().get();

		edit(info, R.id.my_nickname_rl, UpdateMyNickNameActivity.class, R.id.info_et, R.id.sure_tv, "输入昵称不能为空", "小明");
		edit(info, R.id.my_info_school_layout, UpdateSchoolActivity.class, R.id.info_et, R.id.sure_tv, "学校不能为空", "北京大学");
		edit(info, R.id.my_info_signature_layout, UpdateMySignatureActivity.class, R.id.nick_et1, R.id.sure_tv1, "签名不能为空", "爱运动");

		info.findViewById(R.id.my_info_city_layout).performClick();
		ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class, AppTestRunner.nextStarted(info)).setup().get();
		ListView provinces = (ListView) province.findViewById(R.id.province_list);
		int hebei = 0;
		// Scans the province adapter from position 0 until it reaches 河北, giving that item's
		// position for the click below.
		while (!"河北".equals(provinces.getAdapter().getItem(hebei))) {
			hebei++;
		}
		// The item click opens the city screen for that province, whose intent is built next.
		provinces.performItemClick(null, hebei, hebei);
		SListViewAct cities = Robolectric.buildActivity(SListViewAct.class, AppTestRunner.nextStarted(province)).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.city_list);
		assertEquals("石家庄", cityList.getAdapter().getItem(0));
		cityList.performItemClick(null, 0, 0);
		// The city chosen reaches the profile asynchronously, so the wait holds until the field
		// changes.
		AppTestRunner.waitUntil(() -> text(info, R.id.my_info_city).equals("石家庄"));

		info.findViewById(R.id.my_birthday_ly).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May. The screen shows 1990-5-5 unpadded, while
		// after saving and a fresh login the stored value shows as 1990-05-05.
		date.updateDate(1990, 4, 5);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestRunner.waitUntil(() -> text(info, R.id.my_info_birthday).equals("1990-5-5"));
		// One tap switches the sex field; the reload below expects the women mark to be shown.
		info.findViewById(R.id.my_info_sex).performClick();

		info.findViewById(R.id.my_info_save).performClick();
		AppTestRunner.waitUntil(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// The main screen gets RESULT_OK with no data, which makes it reload the nickname shown on
		// its tab.
		shadowOf(main).receiveResult(toInfo, Activity.RESULT_OK, null);
		AppTestRunner.waitUntil(() -> text(main, R.id.nikname_tv).equals("小明"));

		// Logging in again reloads the user info from the service, so the fields below show what
		// was saved rather than what the screen held in memory.
		AppTestRunner.logIn("13800100101", "secret1");
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("小明", text(again, R.id.my_info_realname));
		assertEquals("北京大学", text(again, R.id.my_info_school));
		assertEquals("爱运动", text(again, R.id.my_signature));
		assertEquals("石家庄", text(again, R.id.my_info_city));
		assertEquals("1990-05-05", text(again, R.id.my_info_birthday));
		assertTrue(again.findViewById(R.id.women).isShown());
	}

	@Test
	public void profileWithoutABirthdayOpensAndSaves() throws Exception {
		AppTestRunner.register("13800180501", "secret1");
		// logIn answers the logged-in user object. Its birthday is blanked before the screen
		// opens, so the screen takes its empty-date path.
		AppTestRunner.logIn("13800180501", "secret1").setBirthday("");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("", text(info, R.id.my_info_birthday));
		info.findViewById(R.id.my_info_save).performClick();
		AppTestRunner.waitUntil(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
	}

	@Test
	public void photoWallAddsFromGalleryAndCameraSwapsAndDeletes() throws Exception {
		String userid = AppTestRunner.register("13800100102", "secret1");
		AppTestRunner.logIn("13800100102", "secret1");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Photolayout wall = (Photolayout) info.findViewById(R.id.photo_rl);
		// The wall is measured in thirds of the screen width. With a width of 480 pixels, slot is
		// 160, so (slot, slot) is (160, 160) in the first place, and (slot/2, 5·slot/2) is (80,
		// 400), the place used for the second photo.
		int slot = info.getResources().getDisplayMetrics().widthPixels / 3;

		touch(wall, slot, slot, 0);
		popupItem(R.id.upload_file_tv).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery answers with a content URI; the screen then starts a crop, which crop
		// answers.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		crop(info, "gallery");
		assertEquals("gallery", served(userid, 0));

		// Registered before the camera step, which asks the media provider about its output file
		// before the camera starts.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		touch(wall, slot / 2, slot * 5 / 2, 0);
		popupItem(R.id.upload_photo_tv).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data; the screen reads the picture from the output file it passed
		// and then starts the crop.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop(info, "camera");
		AppTestRunner.waitUntil(() -> offersDelete(wall, slot / 2, slot * 5 / 2));
		assertEquals("camera", served(userid, 1));
		// On the service, the camera photo is listed second with sort "3".
		assertEquals("3", photos(userid).getJSONObject(1).getString("sort"));

		// Holding for 1000 ms starts a drag of the first photo; lifting at the second place drops
		// it there and swaps the two.
		touch(wall, slot, slot, 1000);
		wall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slot / 2, slot * 5 / 2, 0));
		// After the swap the camera photo comes first on the service, and the photo now second
		// still carries sort "3".
		AppTestRunner.waitUntil(() -> "camera".equals(served(userid, 0)));
		assertEquals("3", photos(userid).getJSONObject(1).getString("sort"));

		// the wall reloaded after the swap: its first place holds the service's first photo
		AppTestRunner.waitUntil(() -> photos(userid).optJSONObject(0).optString("id").equals(
				ReflectionHelpers.<List<GetNewUserHeadImageResponse>>getField(info, "headImageList").get(0).getId()));
		touch(wall, slot, slot, 0);
		// Deleting the first place's photo leaves one photo on the service, the gallery one, now
		// first.
		popupItem(R.id.upload_delete_tv).performClick();
		AppTestRunner.waitUntil(() -> photos(userid).length() == 1);
		assertEquals("gallery", served(userid, 0));

		// the last photo deleted, a new one shows on the wall
		AppTestRunner.waitUntil(() -> !offersDelete(wall, slot, slot));
		touch(wall, slot / 2, slot * 5 / 2, 0);
		popupItem(R.id.upload_delete_tv).performClick();
		// Once the remaining photo is deleted the second place offers no delete; a new gallery
		// pick into the first place follows.
		AppTestRunner.waitUntil(() -> !offersDelete(wall, slot / 2, slot * 5 / 2));
		touch(wall, slot, slot, 0);
		popupItem(R.id.upload_file_tv).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		crop(info, "again");
		AppTestRunner.waitUntil(() -> offersDelete(wall, slot, slot));
		assertEquals("again", served(userid, 0));
	}

	/** Taps the place on the wall and answers whether the window it opens offers to delete its photo (not to add one). */
	private static boolean offersDelete(Photolayout wall, int x, int y) {
		// touch declares InterruptedException, and the conditions given to waitUntil call this
		// method from lambdas, so the exception is rethrown unchecked; with a hold of 0, touch
		// never sleeps anyway.
		try {
			touch(wall, x, y, 0);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Both checks are needed, because a place with a photo shows the delete item and hides the
		// camera item, while an empty place does the reverse.
		boolean delete = popupItem(R.id.upload_delete_tv).getVisibility() == View.VISIBLE
				&& popupItem(R.id.upload_photo_tv).getVisibility() == View.GONE;
		// The popup is dismissed so that the next tap's popup is the one read as latest.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		return delete;
	}

	/** Android's media provider, which scans the camera's output file before the camera starts (an app of this target SDK). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call, whatever the method, with a bundle holding one fixed image URI under
		 * EXTRA_STREAM; the other overrides do nothing and answer null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return scanned;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A finger put down on the wall at x, y, held for the time given, and (when that is 0) lifted there. */
	private static void touch(Photolayout wall, int x, int y, long hold) throws InterruptedException {
		// Both events carry a down time and an event time of 0.
		wall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold > 0) {
			// The hold advances both the real clock and the main looper's clock, so a long-press
			// check on either sees the time pass; the finger stays down for the caller to lift or
			// move.
			Thread.sleep(hold);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
		} else {
			wall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	private static View popupItem(int id) {
		// Reads from the popup opened last, so any earlier popup must have been dismissed or
		// replaced.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Answers the crop the screen started as Android's crop does (the picture in its output file), and confirms the upload. */
	private static void crop(MyInfoActivity info, String picture) throws Exception {
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names its output file in EXTRA_OUTPUT. The picture's name is written
		// there as the file's bytes, so served can later match the upload by its content.
		FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(picture.getBytes("UTF-8"));
		out.close();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		AppTestRunner.confirm("上传图片成功");
	}

	private static JSONArray photos(String userid) {
		try {
			JSONArray photos = new JSONArray(AppTestRunner.call("GetNewUserHeadImage", "userid", userid));
			// When the user has no photos, the service answers with an object that holds a Result
			// key; that case is turned into an empty array, so length() is 0.
			return photos.getJSONObject(0).has("Result") ? new JSONArray() : photos;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** What the stand-in serves at the URL of the user's photo at that index. */
	private static String served(String userid, int index) {
		try {
			// Reads the bytes at the photo's imageUrl, which are the text crop wrote, so uploads
			// are compared by that text.
			InputStream in = new URL(photos(userid).getJSONObject(index).getString("imageUrl")).openStream();
			String text = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return text;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the field's screen from the entry, checks it refuses an empty text, enters the text and hands it back. */
	private static void edit(MyInfoActivity info, int entry, Class<? extends Activity> screen, int field, int sure,
			String refusal, String value) {
		info.findViewById(entry).performClick();
		Intent intent = AppTestRunner.nextStarted(info);
		Activity edit = Robolectric.buildActivity(screen, intent).setup().get();
		((EditText) edit.findViewById(field)).setText("");
		edit.findViewById(sure).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(field)).setText(value);
		edit.findViewById(sure).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(info).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aCancelledTouchLeavesNoDrag() throws Exception {
		AppTestRunner.register("13800100103", "secret1");
		AppTestRunner.logIn("13800100103", "secret1");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Photolayout wall = (Photolayout) info.findViewById(R.id.photo_rl);
		int slot = info.getResources().getDisplayMetrics().widthPixels / 3;
		// The wall's child with view id 1 is the first photo, which must be visible again after
		// each cancel.
		View photo = wall.findViewById(1);
		for (int hold : new int[] {0, 1000}) { // cancelled before and after the drag starts
			wall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slot, slot, 0));
			// Idling for the hold lets the long press start (1000) or not (0) before the cancel
			// arrives.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
			wall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, slot, slot, 0));
			// A further second passes, so any delayed drag step would have run before the
			// visibility check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertEquals(View.VISIBLE, photo.getVisibility());
		}
	}
}
