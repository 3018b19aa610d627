/*
 * Lists a user's time slots, one row per GetUsersTimeListByUserid2, showing its start and end time
 * joined by a dash. Tapping a row's layout opens updateMyTimeActivity with that slot's daytime,
 * id, start, end and week as extras, so the edit screen starts from the slot's current values.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.updateMyTimeActivity;
import com.beldatia.vo.GetUsersTimeListByUserid2;

import java.util.List;

public class MyTimeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;//用来加载布局的工具
	private List<GetUsersTimeListByUserid2> list;
	/**
	 * Overwritten on each bind; the click handler reads the week from the list itself instead.
	 */
	private String week;
	private Context context;
	
	public MyTimeAdapter(Context context,List<GetUsersTimeListByUserid2> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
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
		
		// The two child views are looked up only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.schedule_list, null);
			viewHolder.myDate = (TextView)convertView.findViewById(R.id.mydate_tv);
			viewHolder.ly = (LinearLayout)convertView .findViewById(R.id.select_time_ly);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.myDate.setText(list.get(position).getStartTime() + "——"
				+ list.get(position).getEndTime());
		week = list.get(position).getWeek();
		// A new listener is set on every bind so a recycled row always opens the slot at its
		// current position.
		viewHolder.ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Log.e("week", list.get(position).getWeek());
				i.putExtra("daytime", list.get(position).getDaytime());
				i.putExtra("id", list.get(position).getId());
				i.putExtra("startTime", list.get(position).getStartTime());
				i.putExtra("endTime", list.get(position).getEndTime());
				// The edit screen must read the week under this exact key.
				i.putExtra("slectMyDate", list.get(position).getWeek());
				i.setClass(context, updateMyTimeActivity.class);
				context.startActivity(i);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private TextView myDate;
		private LinearLayout ly;
	}
	
}
