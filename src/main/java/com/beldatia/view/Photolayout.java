/*
 * A six-tile photo grid sized from the screen width: one large tile covers the top-left 2x2 cells,
 * two tiles are stacked to its right, and three fill the bottom row. dispatchTouchEvent sees every
 * gesture first. On press it maps the point to a tile id, snapshots that tile and schedules
 * mLongClickRunnable. A release within dragResponseMS reports a click instead. If the runnable
 * fires, it hides the tile and floats a translucent copy in a WindowManager overlay. onTouchEvent
 * then moves the copy and, on release over another tile, swaps the two tile backgrounds and
 * reports both ids.
 */
package com.beldatia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldatia.R;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetNewUserHeadImageResponse;

import java.util.List;

/**
 * 自定义布局控件
 * 
 */
public class Photolayout extends RelativeLayout {
	private Context mcontext;

	private ImageView headImageView;

	private ImageView imageView1;

	private ImageView imageView2;

	private ImageView imageView3;

	private ImageView imageView4;

	private ImageView imageView5;

	private int childPerWidth;

	private int childPerHeight;

	/**
	 * Time limit in milliseconds that splits a click from a long press: it is both the delay
	 * before dragging starts and the longest press still reported as a click.
	 */
	private long dragResponseMS = 1000;

	/**
	 * Set only by mLongClickRunnable; while false, onTouchEvent ignores moves and releases.
	 */
	private boolean isDrag = false;

	/**
	 * Snapshot of the pressed tile, taken on every press so it is ready both for the floating copy
	 * and for the target tile after a swap.
	 */
	private Bitmap mDragBitmap;

	private int mDownX;

	private int mDownY;

	private int moveX;

	private int moveY;

	/**
	 * 正在拖拽的position
	 */
	private int mDragPositionID;

	private ImageView mDragImageView;

	private WindowManager mWindowManager;

	private WindowManager.LayoutParams mWindowLayoutParams;

	private View mStartDragItemView = null;

	/**
	 * Tile view ids, also used as the position values given to both listeners; ID_1 is the large
	 * tile and ID_2..ID_6 map to imageView1..imageView5.
	 */
	private static final int ID_1 = 1;
	private static final int ID_2 = 2;
	private static final int ID_3 = 3;
	private static final int ID_4 = 4;
	private static final int ID_5 = 5;
	private static final int ID_6 = 6;

	private Vibrator mVibrator;

	/**
	 * 拖拽到的view
	 */
	private View mDragToView = null;

	private int mDragToPositionID;

	private Bitmap mDragToBitmap;

	private OnPhotoViewClick onPhotoViewOnClick = null;

	private OnPhotoViewDragged onPhotoViewDragged = null;

	private long mDownTime;

	public Photolayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		init();
	}

	public Photolayout(Context context) {
		super(context);
		mcontext = context;
		init();
	}

	/**
	 * view被点击时的监听器
	 * 
	 * @param onPhotoViewClick
	 */
	public void setonPhotoViewClick(OnPhotoViewClick onPhotoViewClick) {
		this.onPhotoViewOnClick = onPhotoViewClick;
	}

	/**
	 * 照片拖动时的监听器
	 * 
	 * @param onPhotoViewDragged
	 */
	public void setonPhotoDragged(OnPhotoViewDragged onPhotoViewDragged) {
		this.onPhotoViewDragged = onPhotoViewDragged;
	}

	/**
	 * 照片拖动监听器
	 * 
	 * 
	 */
	public interface OnPhotoViewDragged {
		void onPhotoDragged(int fromPosition, int toPosition);
	}

	/**
	 * view被点击的监听器
	 * 
	 * 
	 */
	public interface OnPhotoViewClick {
		void onPhotoClick(View view, int position);
	}

	private void init() {
		mVibrator = (Vibrator) mcontext
				.getSystemService(Context.VIBRATOR_SERVICE);
		mWindowManager = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		int displayWidth = dm.widthPixels;

		// Cell size for a 3x3 grid. With a 1080 px wide display, each cell is 360 px and the large
		// tile is 720x720.
		childPerWidth = displayWidth / 3;
		childPerHeight = displayWidth / 3;

		headImageView = new ImageView(mcontext);
		headImageView.setId(ID_1);
		headImageView.setBackgroundResource(R.drawable.head_img);
		LayoutParams lpHead = new LayoutParams(childPerWidth * 2,
				childPerHeight * 2);
		lpHead.topMargin = 4;
		addView(headImageView, lpHead);

		imageView1 = new ImageView(mcontext);
		imageView1.setId(ID_2);
		imageView1.setBackgroundResource(R.drawable.head_img);
		// The two right-hand tiles are 2 px shorter so their stack lines up with the large tile:
		// 4+358+4+358 = 724, matching its 4+720.
		LayoutParams lp1 = new LayoutParams(childPerWidth, childPerHeight - 2);
		lp1.addRule(RelativeLayout.RIGHT_OF, ID_1);
		lp1.topMargin = 4;
		lp1.leftMargin = 4;
		addView(imageView1, lp1);

		imageView2 = new ImageView(mcontext);
		imageView2.setId(ID_3);
		imageView2.setBackgroundResource(R.drawable.head_img);
		LayoutParams lp2 = new LayoutParams(childPerWidth, childPerHeight - 2);
		lp2.addRule(RelativeLayout.RIGHT_OF, ID_1);
		lp2.addRule(RelativeLayout.BELOW, ID_2);
		lp2.topMargin = 4;
		lp2.leftMargin = 4;
		addView(imageView2, lp2);

		imageView3 = new ImageView(mcontext);
		imageView3.setId(ID_4);
		imageView3.setBackgroundResource(R.drawable.head_img);
		// The bottom row also narrows two tiles by 2 px so it ends where the top row does:
		// 358+4+358+4+360 = 1084 = 720+4+360.
		LayoutParams lp3 = new LayoutParams(childPerWidth - 2, childPerHeight);
		lp3.addRule(RelativeLayout.BELOW, ID_1);
		lp3.topMargin = 4;
		addView(imageView3, lp3);

		imageView4 = new ImageView(mcontext);
		imageView4.setId(ID_5);
		imageView4.setBackgroundResource(R.drawable.head_img);
		LayoutParams lp4 = new LayoutParams(childPerWidth - 2, childPerHeight);
		lp4.addRule(RelativeLayout.BELOW, ID_1);
		lp4.addRule(RelativeLayout.RIGHT_OF, ID_4);
		lp4.topMargin = 4;
		lp4.leftMargin = 4;
		addView(imageView4, lp4);

		imageView5 = new ImageView(mcontext);
		imageView5.setId(ID_6);
		imageView5.setBackgroundResource(R.drawable.head_img);
		LayoutParams lp5 = new LayoutParams(childPerWidth, childPerHeight);
		lp5.addRule(RelativeLayout.BELOW, ID_1);
		lp5.addRule(RelativeLayout.RIGHT_OF, ID_5);
		lp5.topMargin = 4;
		lp5.leftMargin = 4;
		addView(imageView5, lp5);

	}

	/**
	 * 根据坐标获得view元素
	 * 
	 * @param x
	 *            开始拖动时的x位置
	 * @param y
	 *            开始拖动时的y位置
	 * @return 当前点击的位置的id
	 */
	private int getPositionID(int x, int y) {
		// Hit-tests cells of childPerWidth on both axes and ignores the margins. Rect.contains
		// includes the left and top edges but excludes the right and bottom ones. With 360 px
		// cells, (800, 400) falls in rect3 and returns ID_3. A point at y = 1080 or below matches
		// nothing and returns -1.
		int id = -1;
		Rect rect1 = new Rect(0, 0, childPerWidth * 2, childPerWidth * 2);
		Rect rect2 = new Rect(childPerWidth * 2, 0, childPerWidth * 3,
				childPerWidth);
		Rect rect3 = new Rect(childPerWidth * 2, childPerWidth, childPerWidth
				* 3, childPerWidth * 2);
		Rect rect4 = new Rect(0, childPerWidth * 2, childPerWidth,
				childPerWidth * 3);
		Rect rect5 = new Rect(childPerWidth, childPerWidth * 2, childPerWidth
				* 2, childPerWidth * 3);
		Rect rect6 = new Rect(childPerWidth * 2, childPerWidth * 2,
				childPerWidth * 3, childPerWidth * 3);

		if (rect1.contains(x, y)) {
			System.out.println("范围1之内");
			id = ID_1;
		} else if (rect2.contains(x, y)) {
			System.out.println("范围2之内");
			id = ID_2;
		} else if (rect3.contains(x, y)) {
			System.out.println("范围3之内");
			id = ID_3;
		} else if (rect4.contains(x, y)) {
			System.out.println("范围4之内");
			id = ID_4;
		} else if (rect5.contains(x, y)) {
			System.out.println("范围5之内");
			id = ID_5;
		} else if (rect6.contains(x, y)) {
			System.out.println("范围6之内");
			id = ID_6;
		}

		return id;
	}

	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
		mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The overlay is 3/4 of a cell wide, so shifting left by 3/8 of a cell centres it on the
		// touch x. With 360 px cells it is 270 px wide and x = downX - 135.
		mWindowLayoutParams.x = downX - childPerWidth * 3 / 8;
		mWindowLayoutParams.y = downY;

		mWindowLayoutParams.alpha = 0.7f;
		mWindowLayoutParams.width = childPerWidth * 3 / 4;
		mWindowLayoutParams.height = childPerHeight * 3 / 4;

		// FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so this layout keeps receiving
		// the MOVE and UP events that drive the drag.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		mDragImageView = new ImageView(getContext());
		mDragImageView.setImageBitmap(bitmap);
		mDragImageView.setBackgroundColor(getResources().getColor(R.color.white));
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);

	}

	/**
	 * Inclusive bounds test in this layout's coordinates against the view's current left, top,
	 * width and height. A null view counts as outside.
	 */
	private boolean isTouchInItem(View dragView, int x, int y) {
		if (dragView == null) {
			return false;
		}
		int leftOffset = dragView.getLeft();
		int topOffset = dragView.getTop();
		if (x < leftOffset || x > leftOffset + dragView.getWidth()) {
			return false;
		}
		if (y < topOffset || y > topOffset + dragView.getHeight()) {
			return false;
		}
		return true;
	}

	/**
	 * 拖动item，在其中动态显示
	 * 
	 * @param moveX
	 * @param moveY
	 */
	private void onDragItem(int moveX, int moveY) {
		// Uses the same 3/8-cell offset as createDragImage, so the copy stays centred under the
		// finger.
		mWindowLayoutParams.x = moveX - childPerWidth * 3 / 8;
		mWindowLayoutParams.y = moveY;
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams); // 更新view

	}

	/**
	 * 停止拖拽我们将之前隐藏的item显示出来，并将镜像移除
	 */
	private void onStopDrag() {
		if (mStartDragItemView != null) {
			mStartDragItemView.setVisibility(View.VISIBLE);
		}
		removeDragImage();
	}

	/**
	 * 移除拖动时的镜像
	 */
	private void removeDragImage() {
		// Clearing the field makes a second call do nothing, so onStopDrag can run on CANCEL even
		// when no drag started.
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}

	public void setImageList(List<GetNewUserHeadImageResponse> list) {
		// Every tile goes back to the placeholder before the list is applied, so tiles missing
		// from the list do not keep an older image.
		clearImage();
		for (int i = 0; i < list.size(); i++) {
			// A sort value of "0" through "5" picks the tile (tile id = sort + 1). Entries with a
			// null or any other sort value are skipped.
			if (list.get(i).getSort() != null) {
				if (list.get(i).getSort().equals("0")) {
					ImageLoader.getInstances(mcontext).DisplayImage(
							list.get(i).getImageUrl(), headImageView, true);
				} else if (list.get(i).getSort().equals("1")) {
					ImageLoader.getInstances(mcontext).DisplayImage(
							list.get(i).getImageUrl(), imageView1, true);

				} else if (list.get(i).getSort().equals("2")) {
					ImageLoader.getInstances(mcontext).DisplayImage(
							list.get(i).getImageUrl(), imageView2, true);

				} else if (list.get(i).getSort().equals("3")) {
					ImageLoader.getInstances(mcontext).DisplayImage(
							list.get(i).getImageUrl(), imageView3, true);

				} else if (list.get(i).getSort().equals("4")) {
					ImageLoader.getInstances(mcontext).DisplayImage(
							list.get(i).getImageUrl(), imageView4, true);

				} else if (list.get(i).getSort().equals("5")) {
					ImageLoader.getInstances(mcontext).DisplayImage(
							list.get(i).getImageUrl(), imageView5, true);

				}
			}

		}
	}

	/**
	 * 数据源改变，清空图片
	 */
	public void clearImage() {
		headImageView.setBackgroundResource(R.drawable.head_img);
		imageView1.setBackgroundResource(R.drawable.head_img);
		imageView2.setBackgroundResource(R.drawable.head_img);
		imageView3.setBackgroundResource(R.drawable.head_img);
		imageView4.setBackgroundResource(R.drawable.head_img);
		imageView5.setBackgroundResource(R.drawable.head_img);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownTime = System.currentTimeMillis();
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragPositionID = getPositionID(mDownX, mDownY);
			// 按在所有条目之外时没有可拖动的view
			if (mDragPositionID == -1) {
				break;
			}
			mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
			mStartDragItemView = findViewById(mDragPositionID);
			// The bitmap is copied out of the drawing cache before the cache is destroyed, because
			// the cache bitmap is released by destroyDrawingCache.
			mStartDragItemView.setDrawingCacheEnabled(true);
			// 获取可拖动的bitmap 他其实是个镜像
			mDragBitmap = Bitmap.createBitmap(mStartDragItemView
					.getDrawingCache());
			mStartDragItemView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_UP:
			// Cancelling the pending runnable means a release before dragResponseMS never starts a
			// drag.
			mHandler.removeCallbacks(mLongClickRunnable);
			long upTime = System.currentTimeMillis();
			// The click goes to the tile under the press point, not the release point. Example: a
			// release at 400 ms is a click; one at 1200 ms is not. onPhotoViewOnClick is called
			// without a null check, so it must be set before touches arrive.
			if ((upTime - mDownTime) < dragResponseMS) {
				switch (mDragPositionID) {
				case ID_1:
					onPhotoViewOnClick.onPhotoClick(
							findViewById(mDragPositionID), ID_1);
					break;
				case ID_2:
					onPhotoViewOnClick.onPhotoClick(
							findViewById(mDragPositionID), ID_2);
					break;
				case ID_3:
					onPhotoViewOnClick.onPhotoClick(
							findViewById(mDragPositionID), ID_3);
					break;
				case ID_4:
					onPhotoViewOnClick.onPhotoClick(
							findViewById(mDragPositionID), ID_4);
					break;
				case ID_5:
					onPhotoViewOnClick.onPhotoClick(
							findViewById(mDragPositionID), ID_5);
					break;
				case ID_6:
					onPhotoViewOnClick.onPhotoClick(
							findViewById(mDragPositionID), ID_6);
					break;
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// 移出按下的item边界时取消长按拖动
			if (!isTouchInItem(mStartDragItemView, moveX, moveY)) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Resets everything, because onTouchEvent will receive no UP event to end the drag.
			mHandler.removeCallbacks(mLongClickRunnable);
			onStopDrag();
			isDrag = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Always returning true claims the gesture at DOWN, so the later MOVE and UP events reach
		// this method even when no child handles them.
		if (isDrag && mDragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				int upX = (int) ev.getX();
				int upY = (int) ev.getY();

				// The target is chosen from the release point. Dropping on the start tile or
				// outside every cell only ends the drag.
				mDragToPositionID = getPositionID(upX, upY);
				if (mDragToPositionID != mDragPositionID
						&& mDragToPositionID != -1) {
					// The target is snapshotted before any background changes, so the swap gives
					// each tile the other's image as it looked at that moment.
					mDragToView = findViewById(mDragToPositionID);
					mDragToView.setDrawingCacheEnabled(true);
					// 获取拖拽目标的bitmap
					mDragToBitmap = Bitmap.createBitmap(mDragToView
							.getDrawingCache());
					mDragToView.destroyDrawingCache();

					mStartDragItemView.setBackgroundDrawable(new BitmapDrawable(
							mDragToBitmap));
					mDragToView.setBackgroundDrawable(new BitmapDrawable(
							mDragBitmap));
					// onPhotoViewDragged is called unchecked, so it must be set before a drag can
					// finish.
					onPhotoViewDragged.onPhotoDragged(mDragPositionID,
							mDragToPositionID);
				}
				onStopDrag();
				isDrag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				onDragItem(moveX, moveY);
				
				break;
			}
		}
		return true;
	}

	/**
	 * Posts to the looper of the thread that constructed the view, so the runnable runs on the UI
	 * thread alongside the touch callbacks.
	 */
	private Handler mHandler = new Handler();

	private Runnable mLongClickRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs dragResponseMS after the press unless UP, MOVE outside the tile or CANCEL
			// removed it first. Hiding the tile makes the floating copy look lifted out of the
			// grid.
			isDrag = true; // 设置可拖动
			mVibrator.vibrate(50); // 震动一下
			mStartDragItemView.setVisibility(View.INVISIBLE);
			createDragImage(mDragBitmap, mDownX, mDownY); // 构建一个item
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Delegates unchanged; tile sizes come from init, not from the measure specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
