/*
 * A plain HorizontalScrollView subclass; its one constructor takes the attributes passed when a
 * layout inflates it.
 */
package com.beldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的列表（UserDtlActivity 只用它作字段类型）
 */
public class HorizontalListView extends HorizontalScrollView {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
