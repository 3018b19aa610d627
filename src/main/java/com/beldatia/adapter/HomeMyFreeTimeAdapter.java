/*
 * Lists one user's free-time slots, and each row shows the slot's start and end time joined by a
 * dash. The adapter must be built with a HomeMyFreeTimeActivity as its context, whose launching
 * intent carries the id of the user being viewed. When that id differs from the logged-in user's
 * id, tapping a row opens OrderActivity with the slot's day, id, times, week and owner id so it
 * can be booked.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.HomeMyFreeTimeActivity;
import com.beldatia.activity.OrderActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.vo.GetUsersTimeListByUserid2;

import java.util.List;

public class HomeMyFreeTimeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GetUsersTimeListByUserid2> list;
	private Context context;
	private String taskTag, week;

	public HomeMyFreeTimeAdapter(Context context,
			List<GetUsersTimeListByUserid2> list, String taskTag) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.taskTag = taskTag;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_free_time, null);
			viewHolder.myDate = (TextView) convertView
					.findViewById(R.id.mydate_tv);
			viewHolder.ly = (RelativeLayout) convertView
					.findViewById(R.id.select_time_ly);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// For example, a start of "09:00" and an end of "11:00" show as "09:00——11:00".
		viewHolder.myDate.setText(list.get(position).getStartTime()
				+ "——" + list.get(position).getEndTime());

		week = list.get(position).getWeek();

		// Only other users' free time can be booked
		if (!((HomeMyFreeTimeActivity) context).getIntent()
				.getStringExtra("userId")
				.equals(MyApplication.getInstance().getLoginUserInfo()
						.getUserid())) {

			// The check above casts context and calls equals on the intent's "userId" extra. So
			// the context must be that activity and the extra must be present, or binding throws.
			viewHolder.ly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					Log.e("week", list.get(position).getWeek());
					i.putExtra("daytime", list.get(position).getDaytime());
					i.putExtra("id", list.get(position).getId());

					i.putExtra("startTime", list.get(position).getStartTime());
					i.putExtra("endTime", list.get(position).getEndTime());

					// The week value is sent under the key "slectMyDate", spelled exactly as
					// written here.
					i.putExtra("slectMyDate", list.get(position).getWeek());
					i.putExtra("userId", list.get(position).getUserid());
					i.setClass(context, OrderActivity.class);
					context.startActivity(i);
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView myDate;
		private RelativeLayout ly;
	}
}
