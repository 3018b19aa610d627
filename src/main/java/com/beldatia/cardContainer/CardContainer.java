/*
 * Shows a swipeable stack of cards from a CardStackAdapter and rebuilds its children whenever the
 * adapter reports a change. onInterceptTouchEvent hands a gesture to onTouchEvent only once it
 * moves sideways past the touch slop. onTouchEvent then drags and tilts the top card, and on
 * release either dismisses it through the adapter's pop or animates it back. Both touch methods
 * share the velocity tracker, down position and drag flag, which stopTracking resets.
 */
package com.beldatia.cardContainer;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 首页的卡片堆：显示适配器最上面的卡片，左右滑出（拖过三分之一宽或快速甩出）即拿走最上面的卡片，
 * 并回调它的OnCardDismissedListener（onLeft/onRight）；点击卡片回调它的OnClickListener
 */
public class CardContainer extends FrameLayout {

	/** 同时叠放的卡片数 */
	private static final int MAX_VISIBLE = 2;
	/** 拖到边上时的最大旋转角度 */
	private static final float MAX_ROTATION = 15f;

	private CardStackAdapter mAdapter;
	private View mTopCard;
	private int mTouchSlop;
	private int mFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private boolean mDragging;

	/**
	 * Every change rebuilds the whole stack, including the one pop sends after a swipe, so the
	 * next card moves to the top.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showCards();
		}

		@Override
		public void onInvalidated() {
			showCards();
		}
	};

	public CardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		// Ten times the system minimum fling speed, so only a clearly fast flick dismisses a short
		// drag.
		mFlingVelocity = config.getScaledMinimumFlingVelocity() * 10;
	}

	public void setAdapter(CardStackAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		showCards();
	}

	public CardStackAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 按适配器重新叠放卡片，位置0在最上面
	 */
	private void showCards() {
		removeAllViews();
		mTopCard = null;
		if (mAdapter == null) {
			return;
		}
		int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
		// Cards are added from the highest position down, so position 0 is the last child and is
		// drawn on top in this FrameLayout.
		for (int i = count - 1; i >= 0; i--) {
			View card = mAdapter.getView(i, null, this);
			// 下面的卡片在拖动最上面的卡片时才露出来
			card.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
			addView(card);
		}
		if (count > 0) {
			final CardModel model = mAdapter.getItem(0);
			mTopCard = getChildAt(getChildCount() - 1);
			mTopCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (model.getOnClickListener() != null) {
						model.getOnClickListener().OnClickListener(model);
					}
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTopCard == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(ev);
			}
			// Only sideways movement past the slop takes over the gesture, so a tap still reaches
			// the card's click listener.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTopCard == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startTracking(ev);
			return true;
		}
		if (mVelocityTracker == null) {
			startTracking(ev);
		}
		mVelocityTracker.addMovement(ev);
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				showLowerCards(View.VISIBLE);
				mTopCard.setTranslationX(dx);
				// Tilt grows linearly with the drag: with a width of 1080, a dx of 540 gives 7.5
				// degrees. Math.max avoids dividing by zero before layout.
				mTopCard.setRotation(MAX_ROTATION * dx / Math.max(1, getWidth()));
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			float vx = mVelocityTracker.getXVelocity();
			// The drag flag is copied because stopTracking clears it before the check below.
			boolean dragged = mDragging;
			stopTracking();
			// The card is dismissed when it moved past a third of the width, or was flung fast in
			// the direction it was dragged (vx and dx share a sign). For a width of 1080, a dx of
			// 400 beats 360.
			if (dragged && (Math.abs(dx) > getWidth() / 3
					|| (Math.abs(vx) > mFlingVelocity && vx * dx > 0))) {
				dismissTopCard(dx > 0);
			} else {
				resetTopCard();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopTracking();
			resetTopCard();
			break;
		}
		return true;
	}

	private void showLowerCards(int visibility) {
		for (int i = 0; i < getChildCount() - 1; i++) {
			getChildAt(i).setVisibility(visibility);
		}
	}

	private void startTracking(MotionEvent ev) {
		stopTracking();
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		mDownX = ev.getX();
	}

	private void stopTracking() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDragging = false;
	}

	private void resetTopCard() {
		if (mTopCard != null) {
			showLowerCards(View.INVISIBLE);
			mTopCard.animate().translationX(0).rotation(0).setDuration(200);
		}
	}

	/**
	 * 拿走最上面的卡片，向右滑回调onRight，向左滑回调onLeft
	 */
	private void dismissTopCard(boolean right) {
		// pop triggers the rebuild before the listener runs, so the listener already sees the next
		// card on top.
		CardModel model = mAdapter.pop();
		CardModel.OnCardDismissedListener listener = model.getOnCardDismissedListener();
		if (listener != null) {
			if (right) {
				listener.onRight();
			} else {
				listener.onLeft();
			}
		}
	}
}
