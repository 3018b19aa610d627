/*
 * Lists TransactionInfo records, each row showing a description, a time and an amount in three
 * text views. Rows are recycled through a ViewHolder stored as the view's tag, so only newly
 * inflated rows call findViewById. Every field is read from the record's getters at bind time, so
 * a row always shows the object currently at its position.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.vo.TransactionInfo;

import java.util.ArrayList;

/**
 * 时间币交易、充值记录
 */
public class RechargeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TransactionInfo> list;

	public RechargeAdapter(Context context, ArrayList<TransactionInfo> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_recharge, null);
			viewHolder = new ViewHolder();
			viewHolder.des = (TextView) convertView.findViewById(R.id.recharge_des_tv);
			viewHolder.time = (TextView) convertView.findViewById(R.id.recharge_time_tv);
			viewHolder.money = (TextView) convertView.findViewById(R.id.recharge_money_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TransactionInfo info = list.get(position);
		// All three values are set on every bind, not only on inflation, because a recycled row
		// still carries the text of the record that used it before.
		viewHolder.des.setText(info.getAecordDescription());
		viewHolder.time.setText(info.getAddTime());
		viewHolder.money.setText(info.getMoney());
		return convertView;
	}

	private class ViewHolder {
		private TextView des, time, money;
	}
}
