/*
 * Shows a caller-supplied array of province names, one text row each. The array reference is
 * stored as given, so the caller owns its contents. getCount, getItem and getView all index that
 * same array, and a position past its end throws ArrayIndexOutOfBoundsException.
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
 * 省份列表
 */
public class ProvinceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] provinces;

	public ProvinceAdapter(Context context, String[] provinces) {
		this.inflater = LayoutInflater.from(context);
		this.provinces = provinces;
	}

	@Override
	public int getCount() {
		return provinces.length;
	}

	@Override
	public Object getItem(int position) {
		return provinces[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_province, null);
			viewHolder = new ViewHolder();
			// The text view is looked up once here and cached in the tag, so recycled rows only
			// need setText.
			viewHolder.name = (TextView) convertView.findViewById(R.id.province_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(provinces[position]);
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
	}
}
