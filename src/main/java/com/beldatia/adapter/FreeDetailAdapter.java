package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.vo.GetUserBasicRespones;

import java.util.List;

/**
 * Lists free time slots. The last list entry is never shown as data: it becomes the "add" row.
 */
public class FreeDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GetUserBasicRespones.UsersTimeList> list;
	private Context context;
	
	public FreeDetailAdapter(Context con,List<GetUserBasicRespones.UsersTimeList> list) {
		context = con;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_free_time,
					null);
			vh = new ViewHolder();
			vh.week = (TextView) convertView.findViewById(R.id.time_week_tv);
			vh.start = (TextView) convertView.findViewById(R.id.time_start_tv);
			vh.end = (TextView) convertView.findViewById(R.id.time_end_tv);
			vh.add = (ImageView) convertView.findViewById(R.id.time_add);
			vh.timeRl = (RelativeLayout) convertView.findViewById(R.id.time_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every position except the last shows week, start and end. The last shows only the add
		// icon. Both branches set every visibility because views are reused. With one entry, only
		// the add row appears.
		if (position + 1 != list.size()) {
			vh.week.setText(list.get(position).getWeek());
			vh.start.setText(list.get(position).getStartTime());
			vh.end.setText(list.get(position).getEndTime());
			vh.week.setVisibility(View.VISIBLE);
			vh.start.setVisibility(View.VISIBLE);
			vh.end.setVisibility(View.VISIBLE);
			vh.timeRl.setVisibility(View.VISIBLE);
			vh.add.setVisibility(View.GONE);
		} else {
			vh.week.setVisibility(View.GONE);
			vh.start.setVisibility(View.GONE);
			vh.end.setVisibility(View.GONE);
			vh.timeRl.setVisibility(View.GONE);
			vh.add.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView week;
		private TextView start;
		private TextView end;
		private ImageView add;
		private RelativeLayout timeRl;
	}

}
