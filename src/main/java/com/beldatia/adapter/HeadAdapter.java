/*
 * Fills a grid with round head images, one per URL string in the list. Each cell's image view is
 * looked up once and cached in a ViewHolder kept as the recycled view's tag. getView then either
 * shows the bundled default head or hands the URL to ImageLoader.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldatia.R;
import com.beldatia.util.ImageLoader;
import com.beldatia.view.RoundImageView;

import java.util.ArrayList;

/**
 * 任务详情里抢单人的头像
 */
public class HeadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> headList;

	public HeadAdapter(Context context, ArrayList<String> headList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.headList = headList;
	}

	@Override
	public int getCount() {
		return headList.size();
	}

	@Override
	public Object getItem(int position) {
		return headList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_head, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = headList.get(position);
		// Null and empty strings both mean there is no picture. The default is set explicitly so a
		// recycled cell never keeps another user's head.
		if (url == null || url.isEmpty()) {
			viewHolder.headImg.setImageResource(R.drawable.user_head);
		} else {
			ImageLoader.getInstances(context).DisplayImage(url, viewHolder.headImg);
		}
		return convertView;
	}

	private class ViewHolder {
		private RoundImageView headImg;
	}
}
