/*
 * Lists five fixed grade rows, each pairing a grade name with its score range. Only the Context
 * for the inflater comes from outside, so the rows never change.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.R;

/**
 * 等级说明：每个等级和它需要的评价分
 */
public class MyGradeAdapter extends BaseAdapter {

	/**
	 * GRADES and RANGES are parallel arrays, so index i of one belongs to index i of the other.
	 * Both must keep the same length and order, because getCount reads only GRADES.
	 */
	private static final String[] GRADES = { "LV1", "LV2", "LV3", "LV4", "LV5" };
	private static final String[] RANGES = { "0-99分", "100-299分", "300-599分", "600-999分", "1000分以上" };

	private LayoutInflater inflater;

	public MyGradeAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return GRADES.length;
	}

	@Override
	public Object getItem(int position) {
		return GRADES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_mygrade, null);
			viewHolder = new ViewHolder();
			viewHolder.grade = (TextView) convertView.findViewById(R.id.grade_name_tv);
			viewHolder.range = (TextView) convertView.findViewById(R.id.grade_range_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: position 2 shows "LV3" with "300-599分".
		viewHolder.grade.setText(GRADES[position]);
		viewHolder.range.setText(RANGES[position]);
		return convertView;
	}

	private class ViewHolder {
		private TextView grade, range;
	}
}
