/*
 * Inflates every layout resource of the app once, so that a missing view class or a bad attribute
 * fails the test and names the layout that caused it.
 */
package com.beldatia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;

@RunWith(AppTestRunner.class)
public class LayoutsTest {

	/** Every layout inflates: its views' classes exist and take the attributes it gives them. */
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Each public field of R.layout holds one layout id, so this loop reaches every layout
		// without listing them by hand.
		for (Field layout : R.layout.class.getFields()) {
			try {
				// Passing a FrameLayout as the parent lets the root's layout attributes resolve.
				// Passing false for attach makes inflate return the inflated view itself.
				assertNotNull(inflater.inflate(layout.getInt(null), new FrameLayout(activity), false));
			} catch (RuntimeException e) {
				// Wrapping the exception adds the layout's name, which the bare inflation error
				// would not show.
				throw new AssertionError("layout " + layout.getName(), e);
			}
		}
	}
}
