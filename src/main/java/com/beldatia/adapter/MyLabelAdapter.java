/*
 * Shows a fixed set of seven dating-type tiles, each an icon and a label. A tile's icon is the
 * selected or the unselected variant depending on whether its index appears as a string in the
 * array passed to the constructor. getView checks this through isType(int), picks from two
 * parallel drawable arrays, and marks selected indices in the isType boolean array.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.T;

public class MyLabelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Index i means the same type in both arrays, in the order of the labels in getView; the fixed
	 * count of 7 must match their length.
	 */
	private int[] unSelectedImage = { R.drawable.ico_jzx_n,
			R.drawable.ico_gy_n, R.drawable.ico_lxx_n, R.drawable.ico_ydx_n,
			R.drawable.ico_jyx_n, R.drawable.ico_xxx_n, R.drawable.ico_ylx_n };
	private int[] selectedImage = { R.drawable.ico_jzx_s, R.drawable.ico_gy_s,
			R.drawable.ico_lxx_s, R.drawable.ico_ydx_s, R.drawable.ico_jyx_s,
			R.drawable.ico_xxx_s, R.drawable.ico_ylx_s };
	/**
	 * Set to true by getView for each tile found selected; nothing in this class sets a flag back
	 * to false.
	 */
	private boolean isType[] = new boolean[7];
	/**
	 * Selected type indices as strings, e.g. {"0","3"} selects the first and fourth tiles; the
	 * one-argument constructor keeps it empty, so no tile is selected.
	 */
	private String isSelect[] = {};
	private int clickedPosition;
	private Context context;

	public MyLabelAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public MyLabelAdapter(Context context, String[] arry) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.isSelect = arry;
	}

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int position) {
		// Returns the unselected drawable resource id, not a data object.
		return unSelectedImage[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_label_label, null);
			viewHolder = new ViewHolder();
			viewHolder.typeSelectTv = (TextView) convertView
					.findViewById(R.id.type_select_tv);
			viewHolder.typeSelectIv = (ImageView) convertView
					.findViewById(R.id.type_select_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every branch has the same shape: pick the icon variant by isType(n), set the fixed
		// label, and flag index n when it is selected.
		if (position == 0) {// 兼职类型
			if (!isType(0)) {
				viewHolder.typeSelectIv.setBackgroundResource(unSelectedImage[0]);
				viewHolder.typeSelectTv.setText("兼职");
			} else {
				viewHolder.typeSelectIv.setBackgroundResource(selectedImage[0]);
				viewHolder.typeSelectTv.setText("兼职");
				isType[0] = true;
			}
		} else if (position == 1) {// 公益类型
			if (!isType(1)) {
				viewHolder.typeSelectIv.setBackgroundResource(unSelectedImage[1]);
				viewHolder.typeSelectTv.setText("公益");
			} else {
				viewHolder.typeSelectIv.setBackgroundResource(selectedImage[1]);
				viewHolder.typeSelectTv.setText("公益");
				isType[1] = true;
			}
		} else if (position == 2) {// 旅行类型
			if (!isType(2)) {
				viewHolder.typeSelectIv.setBackgroundResource(unSelectedImage[2]);
				viewHolder.typeSelectTv.setText("旅行");
			} else {
				viewHolder.typeSelectIv.setBackgroundResource(selectedImage[2]);
				viewHolder.typeSelectTv.setText("旅行");
				isType[2] = true;
			}
		} else if (position == 3) {// 运动类型
			if (!isType(3)) {
				viewHolder.typeSelectIv.setBackgroundResource(unSelectedImage[3]);
				viewHolder.typeSelectTv.setText("运动");
			} else {
				viewHolder.typeSelectIv.setBackgroundResource(selectedImage[3]);
				viewHolder.typeSelectTv.setText("运动");
				isType[3] = true;
			}
		} else if (position == 4) {// 交友类型
			if (!isType(4)) {
				viewHolder.typeSelectIv.setBackgroundResource(unSelectedImage[4]);
				viewHolder.typeSelectTv.setText("交友");
			} else {
				viewHolder.typeSelectIv.setBackgroundResource(selectedImage[4]);
				viewHolder.typeSelectTv.setText("交友");
				isType[4] = true;
			}
		} else if (position == 5) {// 学习类型
			if (!isType(5)) {
				viewHolder.typeSelectIv.setBackgroundResource(unSelectedImage[5]);
				viewHolder.typeSelectTv.setText("学习");
			} else {
				viewHolder.typeSelectIv.setBackgroundResource(selectedImage[5]);
				viewHolder.typeSelectTv.setText("学习");
				isType[5] = true;
			}
		} else if (position == 6) {// 娱乐类型
			if (!isType(6)) {
				viewHolder.typeSelectIv.setBackgroundResource(unSelectedImage[6]);
				viewHolder.typeSelectTv.setText("娱乐");
			} else {
				viewHolder.typeSelectIv.setBackgroundResource(selectedImage[6]);
				viewHolder.typeSelectTv.setText("娱乐");
				isType[6] = true;
			}
		}
		// The listener below reads this field when clicked, so the value shown is the position of
		// the most recently bound tile.
		clickedPosition = position;
		viewHolder.typeSelectIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				T.show(context, "" + clickedPosition, 1000);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView typeSelectTv;
		private ImageView typeSelectIv;
	}

	protected void unSelect() {

	}

	protected void select() {
		// Builds a string from the flagged indices in ascending order, e.g. flags at 0 and 3 give
		// "03".
		String isChoice = "";
		for (int i = 0; i < isType.length; i++) {
			if (isType[i]) {
				isChoice += i;
			}
		}

	}

	/**
	 * Linear scan comparing each entry to the decimal string of i; every entry must be non-null or
	 * equals throws NullPointerException.
	 */
	private boolean isType(int i) {
		for (int j = 0; j < isSelect.length; j++) {
			if (isSelect[j].equals("" + i)) {
				return true;
			}
		}
		return false;
	}
}
