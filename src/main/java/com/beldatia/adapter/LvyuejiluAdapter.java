/*
 * Renders dating-record performance entries as list rows, one per GetDatingRecordPerformance item.
 * It uses the same lvyuejilu row layout and the same category mapping as HomePublishAdapter. Each
 * row shows the category icon and label, the whole-number part of the task money, the start and
 * end times, and the required headcount. It also shows the number of users in the entry's
 * receive-task list and the description. Rows are recycled through a holder kept in the view's
 * tag, and no click handling is attached here.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.vo.GetDatingRecordPerformance;

import java.util.List;

public class LvyuejiluAdapter extends BaseAdapter {
	private List<GetDatingRecordPerformance> list;
	private Context context;

	public LvyuejiluAdapter(Context context,
			List<GetDatingRecordPerformance> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when there is no convertView to reuse. Its children are
		// looked up once and cached in the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lvyuejilu, null, false);
			holder = new ViewHolder();
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.time_dtl_type_img1);
			holder.descriptTv1 = (TextView) convertView
					.findViewById(R.id.descript_tv1);
			holder.timeDtlCurrency1 = (TextView) convertView
					.findViewById(R.id.time_dtl_currency1);
			holder.time_dtl_starttime1 = (TextView) convertView
					.findViewById(R.id.time_dtl_starttime1);
			holder.time_dtl_endtime1 = (TextView) convertView
					.findViewById(R.id.time_dtl_endtime1);
			holder.time_dtl_need_person1 = (TextView) convertView
					.findViewById(R.id.time_dtl_need_person1);
			holder.sucees_tv1 = (TextView) convertView
					.findViewById(R.id.sucees_tv1);
			holder.gongyi1 = (TextView) convertView.findViewById(R.id.gongyi1);
			holder.time_qiangdan1 = (TextView) convertView
					.findViewById(R.id.time_qiangdan1);
			holder.timeDtn = (LinearLayout) convertView
					.findViewById(R.id.time_dtn_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Codes 1 to 7 pick the icon and label. For any other integer both are left untouched, so
		// a recycled row shows what it held before. A null or non-integer string throws
		// NumberFormatException.
		switch (Integer.parseInt(list.get(position).getTaskNameArray())) {
		case 1:
			holder.img1.setImageResource(R.drawable.btn_jzx_d);
			holder.descriptTv1.setText("兼职");
			break;
		case 2:
			holder.img1.setImageResource(R.drawable.btn_gyx_d);
			holder.descriptTv1.setText("公益");
			break;
		case 3:
			holder.img1.setImageResource(R.drawable.btn_lxx_d);
			holder.descriptTv1.setText("旅游");
			break;
		case 4:
			holder.img1.setImageResource(R.drawable.btn_ydx_d);
			holder.descriptTv1.setText("运动");
			break;
		case 5:
			holder.img1.setImageResource(R.drawable.btn_jyx_d);
			holder.descriptTv1.setText("交友");
			break;
		case 6:
			holder.img1.setImageResource(R.drawable.btn_xxx_d);
			holder.descriptTv1.setText("学习");
			break;
		case 7:
			holder.img1.setImageResource(R.drawable.btn_ylx_d);
			holder.descriptTv1.setText("娱乐");
			break;
		}
		// For example, "35.00" splits into "35" and "00", so "35" is shown. Money with no dot is
		// shown unchanged.
		holder.timeDtlCurrency1.setText(list.get(position).getTaskMoney()
				.split("\\.")[0]);
		holder.time_dtl_starttime1.setText(list.get(position)
				.getStartTime());
		holder.time_dtl_endtime1.setText(list.get(position).getEndTime());
		holder.time_dtl_need_person1.setText(list.get(position)
				.getPeopleNumber());
		// The receiver count is shown as text; the empty-string append keeps setText from treating
		// the int as a resource id. A null receiver list throws NullPointerException here.
		holder.sucees_tv1.setText(list.get(position).getReceiveTaskUsers()
				.size() + "");
		holder.gongyi1.setText(list.get(position).getTaskDescription());

		return convertView;
	}

	private class ViewHolder {
		ImageView img1;
		TextView descriptTv1, timeDtlCurrency1, time_dtl_need_person1,
				sucees_tv1;
		TextView time_dtl_starttime1, time_dtl_endtime1, gongyi1,
				time_qiangdan1;
		private LinearLayout timeDtn;
	}
}
