/*
 * Tests AppointmentTypeSelectorC built straight from an attribute set, with no layout. The type
 * attribute picks multiple or single selection, and insideLeftMargin is set to 0dp or 4dp. The
 * item views are the children of the selector's first child, and getSelectList joins the chosen
 * task type codes with commas.
 */
package com.beldatia.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The three-type selector (交友 学习 娱乐, task types 5..7), which no screen holds yet. */
@RunWith(AppTestRunner.class)
public class AppointmentTypeSelectorCTest {

	@Test
	public void multiSelectTakesEveryItemAndAnEmptyList() {
		// Type 1 gives multi-selection, so clicking all three items keeps all three.
		AppointmentTypeSelectorC selector = selector("1", "0dp");
		for (int i = 0; i < 3; i++) {
			item(selector, i).performClick();
		}
		// The codes come out in item order, joined by commas.
		assertEquals("5,6,7", selector.getSelectList());
		// An empty string clears the selection, and the selector reads back as empty.
		selector.setSelectList("");
		assertEquals("", selector.getSelectList());
	}

	@Test
	public void singleSelectWithAnInsideMarginShowsTheClickedItem() {
		// Type 0 gives single selection with a 4dp inside margin.
		AppointmentTypeSelectorC selector = selector("0", "4dp");
		item(selector, 0).performClick();
		assertEquals("5", selector.getSelectList());
		// Index 1 of getCompoundDrawables is the top drawable, which must come from the selected
		// icon resource once the item is clicked.
		assertEquals(R.drawable.ico_jyx_s, shadowOf(item(selector, 0).getCompoundDrawables()[1]).getCreatedFromResId());
	}

	private static AppointmentTypeSelectorC selector(String type, String insideLeftMargin) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppointmentTypeSelectorC selector = new AppointmentTypeSelectorC(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.type, type).addAttribute(R.attr.insideLeftMargin, insideLeftMargin).build());
		selector.setOnItemClick1(v -> {
		});
		return selector;
	}

	private static TextView item(AppointmentTypeSelectorC selector, int index) {
		return (TextView) ((ViewGroup) selector.getChildAt(0)).getChildAt(index);
	}
}
