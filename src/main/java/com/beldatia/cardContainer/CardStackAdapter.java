/*
 * Holds the ordered CardModel list behind CardContainer and turns each entry into a view through
 * the subclass's getCardView. add appends to the list and pop removes position 0. Both call
 * notifyDataSetChanged so a registered CardContainer redraws its stack.
 */
package com.beldatia.cardContainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 卡片堆的适配器：位置0是最上面的卡片，add加到最下面
 */
public abstract class CardStackAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<CardModel> mData = new ArrayList<CardModel>();

	public CardStackAdapter(Context context) {
		mContext = context;
	}

	public abstract View getCardView(int position, CardModel model, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCardView(position, getItem(position), convertView, parent);
	}

	public void add(CardModel item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 拿走最上面的卡片（被滑走时）
	 */
	CardModel pop() {
		// This throws IndexOutOfBoundsException on an empty stack. CardContainer calls it only
		// while a top card is shown.
		CardModel model = mData.remove(0);
		notifyDataSetChanged();
		return model;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CardModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context getContext() {
		return mContext;
	}
}
