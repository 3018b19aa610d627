/*
 * Supplies a horizontal strip of category choices, each an image with a label under it. The
 * constructor fills a fixed list of seven icon and label pairs and then appends the same seven
 * again, so the adapter reports fourteen items. getView inflates a new list_hor_gridview view on
 * every call and shows the pair at that position.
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

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	/**
	 * This list is only written by setDate from the constructor, so getCount stays the same for
	 * the adapter's lifetime.
	 */
	private List<SelectPic> selectList;
	private Context context;

	public HorizontalListViewAdapter(Context context) {
		this.context = context;
		setDate();
	}

	@Override
	public int getCount() {
		return selectList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_hor_gridview, null);
		ImageView selectImg = (ImageView) view.findViewById(R.id.ItemImage);
		TextView selectTv = (TextView) view.findViewById(R.id.select_tv);
		SelectPic pic = selectList.get(position);
		// The icon is set as the view's background rather than its image content, so it is
		// stretched to the view's bounds.
		selectImg.setBackgroundResource(pic.getPic());
		selectTv.setText(pic.getName());

		return view;
	}

	/**
	 * Builds the list in a fixed order. ArrayList.addAll copies its argument to an array before
	 * appending, so adding the list to itself grows it from 7 to 14 entries. Positions i and i+7
	 * hold the same SelectPic object.
	 */
	private void setDate() {
		selectList = new ArrayList<SelectPic>();
		SelectPic selectPic = new SelectPic();
		selectPic.setPic(R.drawable.btn_jz_g_d);
		selectPic.setName("兼职");
		selectList.add(selectPic);
		selectPic = new SelectPic();
		selectPic.setPic(R.drawable.btn_gy_g_d);
		selectPic.setName("公益");
		selectList.add(selectPic);
		selectPic = new SelectPic();
		selectPic.setPic(R.drawable.btn_lx_g_d);
		selectPic.setName("旅行");
		selectList.add(selectPic);
		selectPic = new SelectPic();
		selectPic.setPic(R.drawable.btn_yd_g_d);
		selectPic.setName("运动");
		selectList.add(selectPic);
		selectPic = new SelectPic();
		selectPic.setPic(R.drawable.btn_jy_g_d);
		selectPic.setName("交友");
		selectList.add(selectPic);
		selectPic = new SelectPic();
		selectPic.setPic(R.drawable.btn_xx_g_d);
		selectPic.setName("学习");
		selectList.add(selectPic);
		selectPic = new SelectPic();
		selectPic.setPic(R.drawable.btn_yl_g_d);
		selectPic.setName("娱乐");
		selectList.add(selectPic);
		// The entries are repeated once
		selectList.addAll(selectList);
	}

	/**
	 * Plain holder of a drawable resource id and a display name.
	 */
	public class SelectPic {
		private int pic;
		private String name;

		public int getPic() {
			return pic;
		}

		public void setPic(int pic) {
			this.pic = pic;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
