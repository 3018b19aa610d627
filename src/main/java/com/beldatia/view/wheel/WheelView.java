/*
 * Draws adapter items as a vertical wheel around a centre band and keeps currentItem as the item
 * in that band. Drags call doScroll directly; on release a fast swipe starts a Scroller fling and
 * a slow one calls justify. animationHandler steps the Scroller every FRAME_DELAY ms into
 * doScroll, then snaps with justify after a fling and calls finishScrolling after a snap, so
 * listeners hear one start and one finish per movement.
 */
package com.beldatia.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.beldatia.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动，停在某一项上，中间两条线之间的项为当前项
 */
public class WheelView extends View {

	/** 高度不定时可见的项数 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Tells the handler which animation is running, hence whether to snap or to finish when it
	 * ends.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;
	private static final int FRAME_DELAY = 15;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/**
	 * Cached height of item 0; 0 means not measured yet, and setViewAdapter resets it.
	 */
	private int itemHeight = 0;
	/** 当前项偏离中间的像素，正数为向下 */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed;
	private float lastTouchedY;
	/**
	 * Scroller Y at the last frame; reset to 0 before each animation because every animation
	 * starts at Y 0.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	/**
	 * One view per drawing slot, handed back to the adapter as its convertView.
	 */
	private View[] itemViews = new View[0];
	private Paint linePaint = new Paint();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// fling and justify pass negated values, so this difference is positive when the items
			// move down.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFB0B0B0);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The cached height and views belong to the old adapter; the size depends on the items,
		// hence requestLayout.
		itemHeight = 0;
		itemViews = new View[0];
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 向适配器取第index项的视图，它不在任何布局里，给它布局参数
	 */
	private View getItemView(int index, View convertView) {
		View item = viewAdapter.getItem(index, convertView, null);
		if (item.getLayoutParams() == null) {
			item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return item;
	}

	private int getItemHeight() {
		// Item 0's height stands for all items. If it measures 0 nothing is cached and the view
		// height / VISIBLE_ITEMS, at least 1, is used instead, so callers can divide by the
		// result.
		if (itemHeight == 0 && getItemsCount() > 0) {
			View item = getItemView(0, null);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = item.getMeasuredHeight();
		}
		if (itemHeight > 0) {
			return itemHeight;
		}
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			View item = getItemView(i, null);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Width is the widest unconstrained item; resolveSize fits both sizes to the parent's
			// spec.
			width = Math.max(width, item.getMeasuredWidth());
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int h = getItemHeight();
		// Height 200 and item 40 give centerTop 80 and range 200/80+1 = 3, so slots -3..3 are
		// drawn at y -40 to 200, plus the offset.
		int centerTop = (getHeight() - h) / 2;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// 当前项上下各画到控件边外一项
		int range = getHeight() / (2 * h) + 1;
		if (itemViews.length < range * 2 + 1) {
			itemViews = new View[range * 2 + 1];
		}
		for (int i = -range; i <= range && count > 0; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// With 10 items, current 0 and slot -2: (-2 % 10 + 10) % 10 = 8.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = getItemView(index, itemViews[i + range]);
			itemViews[i + range] = item;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + i * h + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps this view the receiver of the whole gesture.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A new touch stops any running fling or snap.
			scroller.forceFinished(true);
			animationHandler.removeMessages(MESSAGE_SCROLL);
			animationHandler.removeMessages(MESSAGE_JUSTIFY);
			lastTouchedY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getY() - lastTouchedY);
			if (distance != 0) {
				startScrolling();
				doScroll(distance);
				// Adding the whole pixels used, rather than taking the raw Y, carries the fraction
				// into the next move.
				lastTouchedY += distance;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pixels per second; above the system minimum it flings, otherwise it snaps in place.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocityY) > minFlingVelocity) {
				startScrolling();
				fling(velocityY);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 移动delta像素（正数向下），越过半项以上时换当前项
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Truncating division moves currentItem once per whole item height: h 40, current 3 and
		// offset 90 give items 2, current 1, offset 10.
		int items = scrollingOffset / h;
		int pos = currentItem - items;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= items * h;
		if (!isCyclic) {
			// 两端最多拉出半项
			if (pos == 0) {
				scrollingOffset = Math.min(scrollingOffset, h / 2);
			}
			if (pos == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -h / 2);
			}
		}
		currentItem = pos;
		invalidate();
	}

	private void fling(int velocityY) {
		int h = getItemHeight();
		int minY = Integer.MIN_VALUE / 2;
		int maxY = Integer.MAX_VALUE / 2;
		if (!isCyclic) {
			// These are the Scroller Y of the first and last item: h 40, current 2, offset 10 and
			// count 5 give minY -70 and maxY 90.
			minY = -(currentItem * h - scrollingOffset);
			maxY = (getItemsCount() - 1 - currentItem) * h + scrollingOffset;
		}
		lastScrollY = 0;
		scroller.fling(0, 0, 0, -velocityY, 0, 0, minY, maxY);
		animationHandler.sendEmptyMessage(MESSAGE_SCROLL);
	}

	/**
	 * 滚到最近的一项上停住
	 */
	private void justify() {
		int h = getItemHeight();
		int distance = -scrollingOffset;
		// Moves to the neighbour when more than half an item off and one exists: h 40 and offset
		// 25 move 15 more, and doScroll then makes the previous item current at offset 0.
		if (scrollingOffset > h / 2 && (isCyclic || currentItem > 0)) {
			distance = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2 && (isCyclic || currentItem < getItemsCount() - 1)) {
			distance = -h - scrollingOffset;
		}
		// Already aligned: no animation, so finish now.
		if (distance == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -distance, JUSTIFY_DURATION);
		animationHandler.sendEmptyMessage(MESSAGE_JUSTIFY);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
