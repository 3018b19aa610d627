/*
 * Shows people-search results, one row per CardModel with a head image, nickname and signature.
 * getView inflates the row and caches its three views in a ViewHolder only when no recycled view
 * is given. On every bind it reads the CardModel at that position.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.cardContainer.CardModel;
import com.beldatia.util.ImageLoader;

import java.util.List;

/**
 * 找人结果：头像、昵称、签名
 */
public class SearchUserAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CardModel> list;
	private Context context;

	public SearchUserAdapter(Context context, List<CardModel> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_search_user, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.search_head_img);
			holder.name = (TextView) convertView.findViewById(R.id.search_name_tv);
			holder.signature = (TextView) convertView.findViewById(R.id.search_signature_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and signature are set on each call so a recycled row never shows a previous user's
		// text.
		holder.name.setText(list.get(position).getNickName());
		holder.signature.setText(list.get(position).getSignature());
		// Only a null head URL selects the default drawable. Any other string, empty included, is
		// passed to ImageLoader.
		if (list.get(position).getUserHeadImage() != null) {
			ImageLoader.getInstances(context).DisplayImage(list.get(position).getUserHeadImage(),
					holder.headImg);
		} else {
			holder.headImg.setImageResource(R.drawable.user_head);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView headImg;
		private TextView name, signature;
	}
}
