/*
 * Adapts a list of TaskEvaluationList comments to rows showing name, time, content and head image.
 * It keeps the caller's list reference, not a copy, so the owner edits that list and then calls
 * notifyDataSetChanged. Rows are reused through a ViewHolder stored as each view's tag.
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
import com.beldatia.vo.TaskEvaluationList;

import java.util.ArrayList;

/**
 * 收到的、发出的评论
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TaskEvaluationList> list;

	public CommentAdapter(Context context, ArrayList<TaskEvaluationList> list) {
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
		// A new row is inflated and its four views are looked up once; reused rows get the same
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.comment_head_iv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.comment_name_tv);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time_tv);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TaskEvaluationList comment = list.get(position);
		viewHolder.name.setText(comment.getNickName());
		viewHolder.time.setText(comment.getAddTime());
		viewHolder.content.setText(comment.getContent());
		// A null or empty URL shows the default drawable. Because rows are reused, setting an
		// image in both branches stops a recycled row from keeping the previous comment's head.
		if (comment.getUserHeadImg() == null || comment.getUserHeadImg().isEmpty()) {
			viewHolder.headImg.setImageResource(R.drawable.user_head);
		} else {
			ImageLoader.getInstances(context).DisplayImage(comment.getUserHeadImg(), viewHolder.headImg);
		}
		return convertView;
	}

	private class ViewHolder {
		private RoundImageView headImg;
		private TextView name, time, content;
	}
}
