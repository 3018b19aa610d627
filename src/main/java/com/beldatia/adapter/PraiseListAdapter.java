/*
 * Shows one row per PraiseListMy record, with the nickname, the time string and a round head image
 * of each user who praised. getView reuses recycled rows through a ViewHolder tag, so findViewById
 * runs only when a row is first inflated. It then binds the record at that position. The time text
 * is shown exactly as the record returns it, with no formatting here.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.util.ImageLoader;
import com.beldatia.view.RoundImageView;
import com.beldatia.vo.PraiseListMy;

import java.util.ArrayList;

/**
 * 给用户点赞的人
 */
public class PraiseListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PraiseListMy> list;

	public PraiseListAdapter(Context context, ArrayList<PraiseListMy> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_praise, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.praise_head_iv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.praise_name_tv);
			viewHolder.time = (TextView) convertView.findViewById(R.id.praise_time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PraiseListMy praise = list.get(position);
		viewHolder.name.setText(praise.getNickName());
		viewHolder.time.setText(praise.getAddTime());
		// With no head URL (null or empty) the default drawable is set, which also replaces any
		// image left on a recycled row. Otherwise ImageLoader fetches the image.
		if (praise.getUserHeadImg() == null || praise.getUserHeadImg().isEmpty()) {
			viewHolder.headImg.setImageResource(R.drawable.user_head);
		} else {
			ImageLoader.getInstances(context).DisplayImage(praise.getUserHeadImg(), viewHolder.headImg);
		}
		return convertView;
	}

	private class ViewHolder {
		private RoundImageView headImg;
		private TextView name, time;
	}
}
