/*
 * Binds a list of schedule entries to rows that each show the entry's start and end time joined by
 * a dash, and reuses row views through a holder kept on the view's tag. Tapping a row's layout
 * packs that entry's fields and its position into an intent. It then opens the update screen for a
 * result with request code 10, so the hosting screen can match the reply to the row.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.MyscheduleActivity;
import com.beldatia.activity.UpdateMyScheduleActivity;
import com.beldatia.vo.GetUsersScheduleList;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter{

	private List<GetUsersScheduleList> list;
	private LayoutInflater mInflater;
	private String week;
	private Context context;

	public ScheduleAdapter(Context context,List<GetUsersScheduleList> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated and its child views cached in a ViewHolder only when no recycled view is
	 * given. A recycled view just gets new text and a new click listener tied to the current
	 * position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.schedule_list, null);

			holder.myDate = (TextView) convertView.findViewById(R.id.mydate_tv);
			holder.ly=(LinearLayout) convertView.findViewById(R.id.select_time_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.myDate.setText(list.get(position).getStartTime()+"——"+list.get(position).getEndTime());

		holder.ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures this call's position, and the extras carry that entry's
				// data. The context must be a MyscheduleActivity, since the cast that starts the
				// activity fails otherwise.
				Intent intent=new Intent();
				intent.putExtra("dayTime", list.get(position).getDaytime());
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("startTime", list.get(position).getStartTime());
				intent.putExtra("endTime", list.get(position).getEndTime());
				intent.putExtra("schedule", list.get(position).getSchedule());
				intent.putExtra("remind", list.get(position).getRemind());
				intent.putExtra("position", position);
				intent.setClass(context, UpdateMyScheduleActivity.class);
				((MyscheduleActivity)context).startActivityForResult(intent, 10);
			}
		}); 
		
		return convertView;
	}

	private class ViewHolder {
		private TextView myDate;
		private LinearLayout ly;
	}
}
