/*
 * Feeds a list view with one row per entry of four parallel string lists: an avatar image address,
 * a time text, a nickname and a user id. Rows are recycled through a holder kept in each view's
 * tag. The avatar is loaded through the shared ImageLoader instance. Tapping a row opens
 * UserDtlActivity with that entry's user id and name.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.util.ImageLoader;

import java.util.ArrayList;

public class HeadImgListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * These lists are read by row position. Only headList sets the row count, so the other three
	 * must hold at least as many entries, or getView throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> headList, addtime, nickName, userId;

	public HeadImgListViewAdapter(Context context,
			ArrayList<String> headList, ArrayList<String> addtime,
			ArrayList<String> nickName, ArrayList<String> userId) {
		this.headList = headList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.addtime = addtime;
		this.nickName = nickName;
		this.userId = userId;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// With a null root the attach flag is ignored, so the inflated row itself is returned
			// and can later come back as convertView.
			convertView = inflater.inflate(R.layout.list_item_headlist, null,
					true);
			viewHolder = new ViewHolder();
			viewHolder.myname = (TextView) convertView
					.findViewById(R.id.myname_tv);
			viewHolder.addtimeTv = (TextView) convertView
					.findViewById(R.id.qd_time_tv);
			viewHolder.userImg = (ImageView) convertView
					.findViewById(R.id.friend_head_img);
			viewHolder.rl = (RelativeLayout) convertView
					.findViewById(R.id.qd_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.myname.setText(nickName.get(position));
		viewHolder.addtimeTv.setText(addtime.get(position));

		ImageLoader.getInstances(context).DisplayImage(headList.get(position),
				viewHolder.userImg);
		// A new listener is set on every bind, replacing any left on a recycled row. It reads
		// userId and nickName at click time through the captured final position.
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", userId.get(position));
				intent.putExtra("name", nickName.get(position));
				intent.setClass(context, UserDtlActivity.class);
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView addtimeTv, myname;
		private ImageView userImg;
		private RelativeLayout rl;
	}

}
