/*
 * Shows a fixed grid of task type cells, with one icon resource per cell. A cell shows its icon
 * and label only when its 1-based index appears in the comma-separated tag string given to the
 * constructor.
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

public class UserDtlAdapter extends BaseAdapter {
	/**
	 * The length of select sets the number of cells, and the text labels are read by the same
	 * position.
	 */
	private int[] select;
	private String[] tagTaskList;
	private String[] text = {"兼职","公益","旅行","运动","交友","学习","娱乐"}; 
	private Context context;
	public UserDtlAdapter(Context context,int[] select,String taskTag) {
		this.context = context;
		this.select = select;
		//逗号分隔的任务类型，如"1,3,5"
		this.tagTaskList = taskTag.split(",");
	}
	@Override
	public int getCount() {
		return select.length;
	}

	@Override
	public Object getItem(int position) {
		return select[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_hor_gridview, null,
					false);
				viewHolder = new ViewHolder();
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.select_tv);
				convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both views are hidden first, because a recycled cell may still show an earlier match.
		viewHolder.img.setVisibility(View.INVISIBLE);
		viewHolder.tv.setVisibility(View.INVISIBLE);
		//判断传过来的值是否存在
		for(int i = 0; i < tagTaskList.length; i++){
			// Position 2 matches a tag of "3", so the tag "1,3,5" shows cells 0, 2 and 4. Tags are
			// compared as exact strings, so a tag with a space, such as " 3", does not match.
			if(tagTaskList[i].equals(position+1+"")){
				viewHolder.img.setBackgroundResource(select[position]);
				viewHolder.tv.setText(text[position]);
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.tv.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	/**
	 * Caches the icon and label of one grid cell so that recycled cells skip findViewById.
	 */
	private class ViewHolder {
		private ImageView img;
		private TextView tv;
	}
}
