/*
 * A two-option pill toggle. A white, gray-bordered track holds two equal text items, and the
 * selected item has a light-blue rounded background with white text. The constructor reads the
 * labels from XML first, because init sets them as item text. A click on the other item slides a
 * copy of the highlight across for 200 ms. When the slide starts, the old item loses its
 * highlight; when it ends, the new item gains it and the copy is hidden. Every click, including
 * one on the already selected item, notifies MyTabListener with 1 or 2 and updates currentId.
 */
package com.beldatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.R;

/**
 * 自定义双项切换控件
 * 
 */
public class TabSelector2 extends RelativeLayout implements
		View.OnClickListener {

	private TextView item1;

	private TextView item2;

	private View bg;

	private int parentWidth;

	private int itemWidth;

	private int itemHeight;

	private String item1Str;

	private String item2Str;

	private GradientDrawable gdBg;

	private GradientDrawable gdRl;

	private int padding;

	/**
	 * 当前点击的id
	 */
	private int currentId = 1;

	private Context context;

	public MyTabListener myTabListener = null;

	public TabSelector2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFromXml(attrs);
		init();
	}

	public void setOnMyTabListener(MyTabListener myTabListener) {
		this.myTabListener = myTabListener;
	}

	/**
	 * 获取xml中的信息
	 * 
	 * @param attrs
	 */
	private void initFromXml(AttributeSet attrs) {
		// getIndexCount covers only attributes set in the XML, so a missing label leaves its
		// string null.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TabSelector3);
		for (int i = 0; i < a.getIndexCount(); i++) {
			switch (a.getIndex(i)) {
			case R.styleable.TabSelector3_item1:
				item1Str = a.getString(a.getIndex(i));
				break;
			case R.styleable.TabSelector3_item2:
				item2Str = a.getString(a.getIndex(i));
				break;
			default:
				break;
			}
		}
		a.recycle();
	}

	private void init() {
		// 获取屏幕的宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		parentWidth = dm.widthPixels;
		padding = getResources().getDimensionPixelOffset(R.dimen.dp50);

		// 条目的宽度
		itemWidth = (parentWidth - 2 * padding) / 2;
		// 高度
		itemHeight = getResources().getDimensionPixelOffset(R.dimen.dp30);
		// 整个底layout的背景边框图像
		gdRl = new GradientDrawable();
		// A radius of half the height gives the track and the highlight round ends.
		gdRl.setCornerRadius(itemHeight / 2);
		gdRl.setColor(getResources().getColor(R.color.white));
		gdRl.setStroke(1, getResources().getColor(R.color.gray));
		// 底条目的背景
		gdBg = new GradientDrawable();
		gdBg.setCornerRadius(itemHeight / 2);
		gdBg.setColor(getResources().getColor(R.color.light_blue));
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundDrawable(gdRl);

		LayoutParams l = new LayoutParams(itemWidth * 2, itemHeight);
		l.addRule(CENTER_VERTICAL, TRUE);
		l.leftMargin = padding;
		addView(rl, l);

		item1 = new TextView(context);
		item1.setId(1);
		item1.setBackgroundDrawable(gdBg);
		item1.setGravity(Gravity.CENTER);
		item1.setText(item1Str);
		item1.setTextColor(getResources().getColor(R.color.white));
		LayoutParams lp1 = new LayoutParams(itemWidth, itemHeight);
		lp1.addRule(CENTER_VERTICAL, TRUE);
		rl.addView(item1, lp1);

		item2 = new TextView(context);
		item2.setId(2);
		item2.setText(item2Str);
		item2.setTextColor(getResources().getColor(R.color.light_blue));
		item2.setGravity(Gravity.CENTER);
		LayoutParams lp2 = new LayoutParams(itemWidth, itemHeight);
		// Ids 1 and 2 are used here for RIGHT_OF placement and in onClick to tell the items apart.
		lp2.addRule(RIGHT_OF, 1);
		lp2.addRule(CENTER_VERTICAL, TRUE);
		rl.addView(item2, lp2);

		// Sliding highlight: it has no horizontal rule, so it rests at item1's position, and it
		// stays GONE except while animating.
		bg = new View(context);
		bg.setId(3);
		bg.setBackgroundDrawable(gdBg);
		LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
		lp.addRule(CENTER_VERTICAL, TRUE);
		rl.addView(bg, lp);
		bg.setVisibility(View.GONE);

		item1.setOnClickListener(this);
		item2.setOnClickListener(this);

	}

	public int getCurrentId() {
		return currentId;
	}

	/**
	 * Only stores the value; the highlight is not redrawn, so the visible selection can differ
	 * from currentId.
	 */
	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			if (currentId == 2) {
				bg.setVisibility(View.VISIBLE);
				// 平移动画
				TranslateAnimation translateAnimation = new TranslateAnimation(
						itemWidth, 0, 0, 0);
				translateAnimation.setDuration(200);
				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {
								item2.setTextColor(getResources().getColor(
										R.color.light_blue));
								item2.setBackgroundColor(getResources()
										.getColor(R.color.transparent));
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								item1.setBackgroundDrawable(gdBg);
								item1.setTextColor(getResources().getColor(
										R.color.white));
								bg.setVisibility(View.GONE);
							}
						});
				bg.setAnimation(translateAnimation);
			}
			// Called without a null check, so setOnMyTabListener must run before the user can
			// click.
			myTabListener.onTabListener(1);
			setCurrentId(1);
			break;
		case 2:
			if (currentId == 1) {
				bg.setVisibility(View.VISIBLE);
				// 平移动画
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, itemWidth, 0, 0);
				translateAnimation.setDuration(200);
				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {
								item1.setBackgroundColor(getResources()
										.getColor(R.color.transparent));
								item1.setTextColor(getResources().getColor(
										R.color.light_blue));
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								item2.setBackgroundDrawable(gdBg);
								item2.setTextColor(getResources().getColor(
										R.color.white));
								bg.setVisibility(View.GONE);
							}
						});
				bg.setAnimation(translateAnimation);
			}
			myTabListener.onTabListener(2);
			setCurrentId(2);
			break;
		}
	}

	public interface MyTabListener {
		void onTabListener(int id);
	}

}
