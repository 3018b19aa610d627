/*
 * Feeds a list with one row per FriendListByUserID, showing the nickname and a round head image.
 * getView inflates the row layout only when no recycled view is given, caches its child views in a
 * ViewHolder stored as the view's tag, and then fills them from the item at that position. The
 * list is held by reference, so a caller that changes it must call notifyDataSetChanged for the
 * rows to follow.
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
import com.beldatia.vo.FriendListByUserID;

import java.util.ArrayList;

/**
 * 好友（互相关注、关注、被关注）列表
 */
public class FriendListByUserIDAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FriendListByUserID> list;

	public FriendListByUserIDAdapter(Context context, ArrayList<FriendListByUserID> list) {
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
			convertView = inflater.inflate(R.layout.list_item_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.friend_head_iv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.friend_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FriendListByUserID friend = list.get(position);
		viewHolder.name.setText(friend.getNickName());
		// A null or empty URL falls back to the bundled default head. Setting it explicitly also
		// replaces a picture left over from a recycled row.
		if (friend.getUserHeadImg() == null || friend.getUserHeadImg().isEmpty()) {
			viewHolder.headImg.setImageResource(R.drawable.user_head);
		} else {
			ImageLoader.getInstances(context).DisplayImage(friend.getUserHeadImg(), viewHolder.headImg);
		}
		return convertView;
	}

	private class ViewHolder {
		private RoundImageView headImg;
		private TextView name;
	}
}
