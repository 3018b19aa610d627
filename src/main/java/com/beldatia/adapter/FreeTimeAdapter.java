package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per weekday: position 0 is Monday through position 6 is Sunday. Positions past 6 set no
 * label, so a reused view keeps its old one.
 */
public class FreeTimeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> list;
	private Context context;
	
	public FreeTimeAdapter(Context con,ArrayList<HashMap<String, String>> list) {
		context = con;
		this.list = list;
		mInflater = LayoutInflater.from(con);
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_free_time,
					null);
			vh = new ViewHolder();
			vh.week = (TextView) convertView.findViewById(R.id.time_week_tv);
			vh.start = (TextView) convertView.findViewById(R.id.time_start_tv);
			vh.end = (TextView) convertView.findViewById(R.id.time_end_tv);
			vh.num = (TextView) convertView.findViewById(R.id.time_num);
			vh.bg = (RelativeLayout) convertView.findViewById(R.id.time_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		switch (position) {
		case 0:
			vh.week.setText("星期一");
			break;
		case 1:
			vh.week.setText("星期二");
			break;
		case 2:
			vh.week.setText("星期三");
			break;
		case 3:
			vh.week.setText("星期四");
			break;
		case 4:
			vh.week.setText("星期五");
			break;
		case 5:
			vh.week.setText("星期六");
			break;
		case 6:
			vh.week.setText("星期日");
			break;
		}
		vh.start.setText(list.get(position).get("startTime"));
		vh.end.setText(list.get(position).get("endTime"));
		// "num" must be present: a missing key returns null and isEmpty() throws. A non-empty
		// value must parse as an integer. Empty or 0 gives the grey background with no count. 1
		// gives the normal background with no count. Above 1, the count is shown. A negative value
		// matches no branch and leaves the reused view unchanged.
		if (list.get(position).get("num").isEmpty()) {
			vh.num.setVisibility(View.GONE);
			vh.bg.setBackgroundResource(R.drawable.sjk_gray);
		} else if (Integer.parseInt(list.get(position).get("num")) > 1) {
			vh.num.setVisibility(View.VISIBLE);
			vh.num.setText(list.get(position).get("num"));
			vh.bg.setBackgroundResource(R.drawable.sjk);
		} else if (Integer.parseInt(list.get(position).get("num")) == 1) {
			vh.num.setVisibility(View.GONE);
			vh.bg.setBackgroundResource(R.drawable.sjk);
		} else if (Integer.parseInt(list.get(position).get("num")) == 0) {
			vh.num.setVisibility(View.GONE);
			vh.bg.setBackgroundResource(R.drawable.sjk_gray);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView week;
		private TextView start;
		private TextView end;
		private TextView num;
		private RelativeLayout bg;
	}

}
