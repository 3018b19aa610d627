/*
 * Base for wheel adapters whose items are text in a TextView. A subclass supplies getItemText and
 * the item count. getItem reuses or creates the item view, finds its TextView and fills in the
 * text. With the default item resource, the adapter builds plain TextViews and styles them itself.
 * Observers are kept in a list that the register and unregister calls edit.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的文字适配器：每项是一个TextView，文字由getItemText给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 项的资源为-1时，由适配器自己生成TextView */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/**
	 * Color and size (in sp) apply only to TextViews the adapter creates itself.
	 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * itemTextResourceId stays 0 unless a subclass sets it; 0 means the item view itself is the
	 * TextView.
	 */
	protected int itemResourceId;
	protected int itemTextResourceId;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null; for example, index 5 with 5 items is rejected.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// A recycled view is reused as is; a new one is created only when none is given.
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// A null text is shown as an empty string, not as "null".
			textView.setText(text == null ? "" : text);
			// Only self-created TextViews are styled; inflated layouts keep their own style.
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				configureTextView(textView);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 滚轮项的文字样式
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(DEFAULT_TEXT_SIZE);
		view.setLines(1);
	}

	/**
	 * 在项的视图里找显示文字的TextView
	 */
	protected TextView getTextView(View view, int textResource) {
		// With id 0, the view must itself be a TextView; otherwise null is returned, and getItem
		// leaves the view without text.
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		} else if (textResource != 0) {
			// A nonzero id must name a TextView in the item layout, or this cast throws
			// ClassCastException.
			return (TextView) view.findViewById(textResource);
		}
		return null;
	}

	/**
	 * 按资源生成项的视图
	 */
	protected View getView(int resource, ViewGroup parent) {
		// -1 means a bare TextView is created. Any other resource is inflated with the parent for
		// layout params, but is not attached to it.
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		}
		return inflater.inflate(resource, parent, false);
	}
}
