/*
 * Supplies wheel items for the integers minValue through maxValue inclusive, as text from
 * getItemText and as views from getItem. getItemText formats each value with the optional format
 * string, or writes it as a plain integer. getItem parses that text back to a number and shows a
 * fixed day label for values 1 to 7.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

public class SelectDayAdapter extends AbstractWheelTextAdapter {

	public final static int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;
	private int minValue;
	private int maxValue;
	private String format;
	private String label;


	public SelectDayAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}
	
	public SelectDayAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}
	
	public SelectDayAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Index maps to value minValue + index: with minValue 1, index 2 gives 3. Out-of-range
		// indexes give null.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive, so the defaults 0 to 9 give 10 items.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (cachedView == null) {
				// A null cached view is replaced by one inflated from the item resource; otherwise
				// the recycled view is reused.
				cachedView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(cachedView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				int i = dayOfWeek - 1;
				// The text is parsed as an integer, so any format must produce only digits. Values
				// outside 1 to 7 match no case and leave the view's current text as it is.
				int value = Integer.valueOf(text.toString());
				switch (value) {
				case 1:
					textView.setText("礼拜一");
					break;
				case 2:
					textView.setText("礼拜二");
					break;
				case 3:
					textView.setText("礼拜三");
					break;
				case 4:
					textView.setText("礼拜四");
					break;
				case 5:
					textView.setText("礼拜五");
					break;
				case 6:
					textView.setText("礼拜六");
					break;
				case 7:
					textView.setText("礼拜七");
					break;
				default:
					break;
				}
				
				// configureTextView styles the view only when the item uses the default text view
				// resource.
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					configureTextView(textView);
				}
			}
			return cachedView;
		}
		return null;
	}
	/**
	 * Sets label
	 * @param label the label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
