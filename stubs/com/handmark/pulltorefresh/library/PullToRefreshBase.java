// Stand-in for handmark pull-to-refresh's PullToRefreshBase: a vertical layout holding the refreshable list; a drag down at its top or up at its end past a threshold calls the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private final T mRefreshableView;
	private final LoadingView mHeader;
	private final LoadingView mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;
	private int mPull = PULL_NONE;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A refresh needs a fixed pull of 60 dp (120 px at density 2), where the library uses the
		// size of the header or footer's loading layout.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingView(context);
		mFooter = new LoadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(android.R.id.list);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) {
					mHeader.setPullLabel(pullLabel);
				}
				if (includeEnd) {
					mFooter.setPullLabel(pullLabel);
				}
			}

			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) {
					mHeader.setLastUpdatedLabel(label);
				}
				if (includeEnd) {
					mFooter.setLastUpdatedLabel(label);
				}
			}
		};
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		// Header and footer vanish at once here, where the library scrolls its loading layout back
		// into hiding.
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev) && mPull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackPull(ev);
		return true;
	}

	/** Follows a drag; returns false once the gesture is over. */
	private boolean trackPull(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Both directions always work here, where the library's default mode allows only a
			// pull from the start until setMode is called.
			if (mPull == PULL_NONE && !mRefreshing) {
				if (dy > mTouchSlop && isReadyForPullStart()) {
					mPull = PULL_DOWN;
					mHeader.setVisibility(VISIBLE);
				} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
					mPull = PULL_UP;
					mFooter.setVisibility(VISIBLE);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			float distance = ev.getY() - mDownY;
			if (mPull == PULL_DOWN && distance >= mThreshold) {
				startRefresh(true);
			} else if (mPull == PULL_UP && -distance >= mThreshold) {
				startRefresh(false);
			} else if (mPull != PULL_NONE) {
				onRefreshComplete();
			}
			mPull = PULL_NONE;
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (mPull != PULL_NONE) {
				onRefreshComplete();
			}
			mPull = PULL_NONE;
			return false;
		default:
			return true;
		}
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		if (mListener == null) {
			return;
		}
		if (fromStart) {
			mListener.onPullDownToRefresh(this);
		} else {
			mListener.onPullUpToRefresh(this);
		}
	}

	private boolean isReadyForPullStart() {
		if (!(mRefreshableView instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isReadyForPullEnd() {
		if (!(mRefreshableView instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** The header or footer shown while pulling: the pull label and the last-updated label. */
	private static class LoadingView extends LinearLayout implements ILoadingLayout {
		private final TextView mPullLabel;
		private final TextView mUpdatedLabel;

		LoadingView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			setVisibility(GONE);
			mPullLabel = new TextView(context);
			mUpdatedLabel = new TextView(context);
			mUpdatedLabel.setVisibility(GONE);
			addView(mPullLabel);
			addView(mUpdatedLabel);
		}

		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel.setText(pullLabel);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mUpdatedLabel.setText(label);
			mUpdatedLabel.setVisibility(label == null ? GONE : VISIBLE);
		}
	}
}
