/*
 * Checks the evaluation screen's two tabs against evaluations made between two users, one in each
 * direction. It also pins two helpers: the default background choice and the scaling of a
 * wrap_content view by its background size.
 */
package com.beldatia.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.util.Constant;
import com.beldatia.util.SizeUtil;
import com.beldatia.util.UpdateMyBackgroundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class CommentActivityTest {

	@Test
	public void receivedAndSentEvaluations() throws Exception {
		String me = AppTestRunner.register("13800100501", "secret1");
		String other = AppTestRunner.register("13800100502", "secret1");
		// Each call is a one-way evaluation, so each of the two tabs should hold exactly one row.
		evaluate(other, me, "准时守信");
		evaluate(me, other, "很热情");
		AppTestRunner.logIn("13800100501", "secret1");
		// The screen is started from the intent the "my" tab's entry produces, so any extras that
		// entry passes are present.
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class,
				AppTestRunner.openFromMy(R.id.comment_layout)).setup().get();

		// The first tab lists evaluations received. It shows the evaluator by their login phone,
		// which is 502 here.
		ListView received = onlyRowShown(screen);
		assertEquals("13800100502", text(received, R.id.comment_name_tv));
		assertEquals("准时守信", text(received, R.id.comment_content_tv));

		// The selector's child with id 2 switches to the sent tab, which holds only the evaluation
		// this user wrote.
		screen.findViewById(R.id.followTypeSelector).findViewById(2).performClick();
		ListView sent = onlyRowShown(screen);
		assertEquals("很热情", text(sent, R.id.comment_content_tv));
	}

	private static void evaluate(String userid, String beEvaluatedUserid, String content) throws Exception {
		// The values are pasted into the JSON unescaped, so the content must not contain quotes.
		// The empty taskid makes an evaluation that is not tied to any task.
		AppTestRunner.call("AddUserEvaluation", "json", "[{\"taskid\":\"\",\"beEvaluatedUserid\":\"" + beEvaluatedUserid
				+ "\",\"userid\":\"" + userid + "\",\"content\":\"" + content + "\",\"score\":\"10\"}]");
	}

	/** Waits for the shown tab's list to show its one row. */
	private static ListView onlyRowShown(CommentActivity screen) {
		// Running pending fragment transactions first makes the shown tab's fragment, and its
		// fragment_lv list, exist before the lookup.
		screen.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) screen.findViewById(R.id.fragment_lv);
		// The list fills only after the web answer reaches the main looper, so the test waits for
		// a child view to be laid out.
		AppTestRunner.waitUntil(() -> list.getChildCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		return list;
	}

	private static String text(ListView list, int id) {
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void defaultBackgroundTakesChoiceNine() {
		// Passing the choice "9" must give background 9.
		assertEquals(9, UpdateMyBackgroundUtil.defaultBackgroundSet("9"));
	}

	@Test
	public void scalingAWrappedBackgroundTakesTheFactorOnce() {
		View view = new View(RuntimeEnvironment.getApplication());
		// The bitmap is 100 wide. Because the view wraps its content, the width comes from the
		// background.
		view.setBackground(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		SizeUtil.scaleView(view, 2, false);
		// A factor of 2 must be applied once. With widthScale 1.0 the width is 200, not 400.
		assertEquals((int) (100 * 2 * Constant.widthScale), view.getLayoutParams().width);
	}
}
