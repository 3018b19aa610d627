/*
 * Fills each row of an evaluation list with the author's round avatar, nickname, relative posting
 * time and comment text. Tapping the avatar opens that user's profile screen, passing the user id
 * and name.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.util.DateUtils;
import com.beldatia.util.ImageLoader;
import com.beldatia.view.RoundImageView;
import com.beldatia.vo.GetTaskEvaluationList3Response;

import java.util.List;

public class TimeRepDtlAdapter extends BaseAdapter {
	private Context mContext;
	private List<GetTaskEvaluationList3Response> dataList;

	/**
	 * The Context is used both to inflate rows and to start the profile Activity, so it has to be
	 * able to call startActivity.
	 */
	public TimeRepDtlAdapter(Context context,List<GetTaskEvaluationList3Response> dataList) {
		super();
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimeRepDtlViewHolder tvh = null;
		if(convertView == null){
			// A new row is inflated only when there is no recycled view. Its four views are cached
			// in a holder set as the tag, and later calls read the holder back from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_time_dtl_rep, null);
			tvh = new TimeRepDtlViewHolder();
			tvh.name = (TextView) convertView.findViewById(R.id.time_dtl_rep_name);
			tvh.time = (TextView) convertView.findViewById(R.id.time_dtl_rep_time);
			tvh.content = (TextView) convertView.findViewById(R.id.time_dtl_rep_content);
			tvh.headView = (RoundImageView) convertView.findViewById(R.id.time_dtl_rep_head);
			convertView.setTag(tvh);
		}else {
			tvh = (TimeRepDtlViewHolder) convertView.getTag();
		}

		tvh.name.setText(dataList.get(position).getNickName());
		tvh.time.setText(DateUtils.timeLogic(dataList.get(position).getAddTime()));//时间格式实现
		tvh.content.setText(dataList.get(position).getContent());
		//用户头像URL
				if(!dataList.get(position).getUserHeadImg().isEmpty()){
					// An empty URL falls back to the default head drawable, which replaces any
					// avatar left on a recycled row.
					ImageLoader.getInstances(mContext).DisplayImage(dataList.get(position).getUserHeadImg(), tvh.headView);
				}else{
					tvh.headView.setImageResource(R.drawable.user_head);
				}
		//点击头像，用户详情
		tvh.headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new listener is set on every bind, so a recycled row always opens the user at
				// the current position.
				Intent intent = new Intent(mContext,UserDtlActivity.class);
				intent.putExtra("userId", dataList.get(position).getUserid());
				intent.putExtra("name", dataList.get(position).getNickName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	
	/**
	 * Holds the views of one evaluation row, reused through the row's tag.
	 */
	public static class TimeRepDtlViewHolder{
		public RoundImageView headView;
		public TextView name;
		public TextView time;
		public TextView content;
	} 
	
}
