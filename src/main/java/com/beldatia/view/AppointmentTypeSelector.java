/*
 * A horizontally scrolling picker of seven icon-and-label items, with single-choice or
 * multi-choice selection. The constructor reads XML attributes, builds the row, then attaches
 * click handling, in that order. Each item's id (1 to 7) doubles as a one-based index into
 * viewlist and into the two drawable arrays. Selected ids are kept as strings in selectList, which
 * setSelectList and getSelectList exchange as comma-separated text.
 */
package com.beldatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.T;
import com.beldatia.util.PreferenceUtil;

import java.util.ArrayList;

public class AppointmentTypeSelector extends HorizontalScrollView implements
		OnClickListener {
	private Context context;
	private LinearLayout linearLayout;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
	private ArrayList<TextView> viewlist = new ArrayList<TextView>(); // 保存7个textview
	private ArrayList<String> selectList = new ArrayList<String>(); // 保存被选中的textview.id
	/**
	 * Pixel margin applied on both sides of every item; it also enters the width formula in init.
	 */
	private int padding = 10;
	private int parentWidth;
	/**
	 * Derived once from the screen width in init; every item shares it.
	 */
	private int itemWidth;
	private int type;// 0:单选 1:多选
	/**
	 * Entry i pairs with the same entry of selectedImage and with the item whose id is i + 1, so
	 * the two arrays must keep the same order as the items built in init.
	 */
	private int[] unSelectedImage = { R.drawable.jz_un_select,
			R.drawable.gy_un_select, R.drawable.lx_un_select,
			R.drawable.yd_un_select, R.drawable.jy_un_select,
			R.drawable.xx_un_select, R.drawable.yl_un_select };
	private int[] selectedImage = { R.drawable.jz_select,
			R.drawable.gy_select, R.drawable.lx_select, R.drawable.yd_select,
			R.drawable.jy_select, R.drawable.xx_select, R.drawable.yl_select };
	private ItemClick itemClick;
	/**
	 * Pixel amount taken off the first item's left margin; zero keeps all items on the same
	 * margins.
	 */
	private int insideLeftMargin = 0;// 解决约定，竟然隙多出一个边距
	private boolean clickable = true; // 是否可以被点击

	/**
	 * Callback fired after each accepted click in either selection mode, with the tapped item as
	 * argument.
	 */
	public interface ItemClick {
		public void onItemClick(View v);
	}

	public void setOnItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * initFromXml must run first, because init reads insideLeftMargin and initListener reads
	 * clickable.
	 */
	public AppointmentTypeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFromXml(attrs);
		init();
		initListener();
	}

	private void initFromXml(AttributeSet attrs) {
		// 从xml中加载参数
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AppointmentType);
		// Only attributes actually set in XML are visited, so unset ones keep their field defaults
		// (type 0, margin 0, clickable true).
		for (int i = 0; i < typedArray.getIndexCount(); i++) {
			switch (typedArray.getIndex(i)) {
			case R.styleable.AppointmentType_type:
				type = typedArray.getInteger(typedArray.getIndex(i), 0);
				break;
			case R.styleable.AppointmentType_insideLeftMargin:
				insideLeftMargin = typedArray.getDimensionPixelOffset(
						typedArray.getIndex(i), 0);
				break;
			case R.styleable.AppointmentType_clickable:
				clickable = typedArray.getBoolean(typedArray.getIndex(i), true);
				break;
			}
		}
		// The TypedArray is returned to the system once all values have been copied into fields.
		typedArray.recycle();
	}

	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		parentWidth = dm.widthPixels;
		// Sized so four items fill one screen: on a 1080 px wide display, (1080 - 10 * 5 * 2) / 4
		// = 245 px per item, plus 20 px of margins each.
		itemWidth = (parentWidth - (padding * 5 * 2)) / 4; // 一个屏幕显示4个view

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// The inner row is the scroll view's single child; all items go inside it.
		addView(linearLayout, lp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				itemWidth, LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = padding;
		lp2.rightMargin = padding;

		// Only the first item gets the reduced left margin (padding minus insideLeftMargin); both
		// branches otherwise build it the same way.
		if (insideLeftMargin != 0) { // 解决竟然左边多一个边距的问题
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
					itemWidth, LayoutParams.WRAP_CONTENT);
			lp3.leftMargin = padding - insideLeftMargin;
			lp3.rightMargin = padding;
			tv1 = new TextView(context);
			tv1.setId(1);
			tv1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.jz_un_select, 0, 0);
			tv1.setGravity(Gravity.CENTER_HORIZONTAL);
			tv1.setText("兼职");
			// The item is shown only when some entry of USER_TAG_TASK has text equal to its label;
			// if several entries match, addView is called again on the same view.
			for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
				if (tv1.getText().toString()
						.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
					linearLayout.addView(tv1, lp3);
				}
			}
			// Every item is added to viewlist whether or not it was shown, so list positions stay
			// equal to id minus one.
			viewlist.add(tv1);
		} else {
			tv1 = new TextView(context);
			tv1.setId(1);
			tv1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.jz_un_select, 0, 0);
			tv1.setGravity(Gravity.CENTER_HORIZONTAL);
			tv1.setText("兼职");
			for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
				if (tv1.getText().toString()
						.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
					linearLayout.addView(tv1, lp2);
				}
			}
			viewlist.add(tv1);
		}
		tv2 = new TextView(context);
		tv2.setId(2);
		tv2.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.gy_un_select, 0, 0);
		tv2.setGravity(Gravity.CENTER_HORIZONTAL);
		tv2.setText("公益");
		for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
			if (tv2.getText().toString()
					.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
				linearLayout.addView(tv2, lp2);
			}
		}
		viewlist.add(tv2);

		tv3 = new TextView(context);
		tv3.setId(3);
		tv3.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.lx_un_select, 0, 0);
		tv3.setGravity(Gravity.CENTER_HORIZONTAL);
		tv3.setText("旅行");
		for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
			if (tv3.getText().toString()
					.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
				linearLayout.addView(tv3, lp2);
			}
		}
		viewlist.add(tv3);

		tv4 = new TextView(context);
		tv4.setId(4);
		tv4.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.yd_un_select, 0, 0);
		tv4.setGravity(Gravity.CENTER_HORIZONTAL);
		tv4.setText("运动");
		for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
			if (tv4.getText().toString()
					.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
				linearLayout.addView(tv4, lp2);
			}
		}
		viewlist.add(tv4);

		tv5 = new TextView(context);
		tv5.setId(5);
		tv5.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.jy_un_select, 0, 0);
		tv5.setGravity(Gravity.CENTER_HORIZONTAL);
		tv5.setText("交友");
		for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
			if (tv5.getText().toString()
					.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
				linearLayout.addView(tv5, lp2);
			}
		}
		viewlist.add(tv5);

		tv6 = new TextView(context);
		tv6.setId(6);
		tv6.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.xx_un_select, 0, 0);
		tv6.setGravity(Gravity.CENTER_HORIZONTAL);
		tv6.setText("学习");
		for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
			if (tv6.getText().toString()
					.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
				linearLayout.addView(tv6, lp2);
			}
		}
		viewlist.add(tv6);

		tv7 = new TextView(context);
		tv7.setId(7);
		tv7.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.yl_un_select, 0, 0);
		tv7.setGravity(Gravity.CENTER_HORIZONTAL);
		tv7.setText("娱乐");
		for (int i = 0; i < PreferenceUtil.USER_TAG_TASK.size(); i++) {
			if (tv7.getText().toString()
					.equals(PreferenceUtil.USER_TAG_TASK.get(i).getText())) {
				linearLayout.addView(tv7, lp2);
			}
		}
		viewlist.add(tv7);
	}

	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		// With clickable false no item gets a listener, so onClick never runs and the icons change
		// only through setSelectList.
		if (clickable == true) {
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
			tv3.setOnClickListener(this);
			tv4.setOnClickListener(this);
			tv5.setOnClickListener(this);
			tv6.setOnClickListener(this);
			tv7.setOnClickListener(this);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Single choice: every item is redrawn, the tapped one selected and the rest unselected,
		// and selectList is reset to hold just the tapped id.
		if (type == 0) { // 单选
			selectList.clear();
			for (int i = 0; i < viewlist.size(); i++) {
				if (v.getId() - 1 == i) { // 选中事件
					viewlist.get(i).setCompoundDrawablesWithIntrinsicBounds(0,
							selectedImage[i], 0, 0);
				} else {
					viewlist.get(i).setCompoundDrawablesWithIntrinsicBounds(0,
							unSelectedImage[i], 0, 0);
				}
			}
			selectList.add(v.getId() + "");
			itemClick.onItemClick(v); // 回调
		} else if (type == 1) { // 多选
			// Multi choice: tapping a selected item removes its id and shows the unselected icon;
			// tapping any other item appends its id and shows the selected icon.
			if (selectList.contains(v.getId() + "")) {
				for (int i = 0; i < selectList.size(); i++) {
					if (selectList.get(i).equals(v.getId() + "")) { // 如果已经选中
						selectList.remove(i);
						viewlist.get(v.getId() - 1)
								.setCompoundDrawablesWithIntrinsicBounds(0,
										unSelectedImage[v.getId() - 1], 0, 0); // 没选中状态
					}
				}
			} else {
				selectList.add(v.getId() + "");
				viewlist.get(v.getId() - 1)
						.setCompoundDrawablesWithIntrinsicBounds(0,
								selectedImage[v.getId() - 1], 0, 0); // 选中状态
			}
			// The callback fires for both selecting and deselecting, so the listener should read
			// getSelectList to learn the current state.
			itemClick.onItemClick(v);
		} else {
			// Any type value other than 0 or 1 changes nothing and only shows this message.
			T.showShort(context, "xml布局传入错误的类型");
		}
	}

	/*************************************************************************************************
	 * 功能：初始化当前被选中的view
	 * 输入参数：String selectList  
	 *    id之间用","分隔开的字符串，如："1,2,3"--保存了id=1,id=2,id=3的这三个view被选中了
	 * 返回参数：null
	 *************************************************************************************************/
	public void setSelectList(String selectList) { 
		// An empty string leaves both the icons and selectList as they were.
		if (!selectList.isEmpty()) { // 如果字符串不为空
			this.selectList.clear();

			for (int i = 0; i < viewlist.size(); i++) { // 初始时都是未选中状态
				viewlist.get(i).setCompoundDrawablesWithIntrinsicBounds(0,
						unSelectedImage[i], 0, 0);
			}

			// Each piece is stored as given, so "2,5" becomes the entries "2" and "5".
			String[] array = selectList.split(",", -1); // 拆分字符串
			for (int i = 0; i < array.length; i++) {
				this.selectList.add(array[i]);
			}

			// Continuing the "2,5" example, viewlist positions 1 and 4 get their selected icons,
			// the same items a tap on ids 2 and 5 would mark.
			for (int i = 0; i < this.selectList.size(); i++) {
				viewlist.get(Integer.parseInt(this.selectList.get(i)) - 1)
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								selectedImage[Integer.parseInt(this.selectList
										.get(i)) - 1], 0, 0);
			}
		}
	}

	/*************************************************************************************************
	 * 功能：获取当前被选中的view的id
	 * 输入参数：null
	 * 返回参数：String 
	 *    id之间用","分隔开的字符串，如："1,2,3"--保存了id=1,id=2,id=3的这三个view--被选中了
	 *************************************************************************************************/
	public String getSelectList() { 
		// Entries are joined in the order they were stored, e.g. "1" then "3" gives "1,3"; an
		// empty selection yields "".
		String temp = "";
		for (int i = 0; i < selectList.size(); i++) {
			if (i != (selectList.size() - 1)) {
				temp += selectList.get(i) + ",";
			} else {
				temp += selectList.get(i);
			}
		}
		return temp;
	}

	/*************************************************************************************************
	 * 功能：清除被选中的序号
	 * 输入参数：null
	 * 返回参数：null
	 *************************************************************************************************/
	public void clearSelectList() { 
		// Only the stored ids are cleared; the icons keep showing their last selected or
		// unselected state.
		selectList.clear();
	}
}
