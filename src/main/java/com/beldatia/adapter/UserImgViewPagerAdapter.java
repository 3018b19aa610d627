/*
 * Pages through user photos, one image view per URL in the list. instantiateItem inflates the
 * page, starts the image load, adds the page to the container and returns the view itself as the
 * page key. destroyItem removes that same view.
 */
package com.beldatia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldatia.R;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetUserListPageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情里的照片，一页一张
 */
public class UserImgViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> list;

	public UserImgViewPagerAdapter(Context context, ArrayList<String> list,
			List<GetUserListPageDetail> userBasicList) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflating with attachToRoot false applies the container's layout parameters without
		// adding the view, so the addView below adds it exactly once.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.viewpager_user_img, container, false);
		ImageLoader.getInstances(context).DisplayImage(list.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
