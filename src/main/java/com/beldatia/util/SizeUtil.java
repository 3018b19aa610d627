/*
 * Resizes and positions Android views by multiplying design-time pixel values by the shared factor
 * Constant.widthScale; one method uses Constant.heightScale instead. Most methods read the view's
 * existing LayoutParams, overwrite width, height, position or margins, and pass them back with
 * setLayoutParams so the layout is redone. Sizes come from explicit numbers, from a bitmap, or
 * from a drawable resource decoded for its bounds only. AutoSetSize and scaleView walk a whole
 * view tree and rescale padding, size, margins and, optionally, text for every descendant.
 */
package com.beldatia.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.common.MyApplication;

public class SizeUtil {

	public static ViewGroup.LayoutParams getSize(Bitmap map,ViewGroup.LayoutParams parm) {
		// Mutates and returns the same params object it is given. The bitmap's pixel size is
		// scaled directly, with no dp conversion, and the result is truncated toward zero.
		parm.height = (int) (Constant.widthScale * map.getHeight());
		parm.width = (int) (Constant.widthScale * map.getWidth());
		return parm;
	}

	public static void setSize(Bitmap map, View v) {
		ViewGroup.LayoutParams parm;
        parm = v.getLayoutParams();
        // Unlike getSize, the pixels are first converted to dp by px2dip and only then scaled. On
        // a density 2 screen with widthScale 1, a bitmap 100 px high gives a height of 50.
        parm.height = (int) (Constant.widthScale * px2dip(v.getContext(),map.getHeight()));
        parm.width = (int) (Constant.widthScale * px2dip(v.getContext(),map.getWidth()));
		v.setLayoutParams(parm);
	}
	
	//尺寸值转具体像素
	public static int dip2px(Context c,float dpValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: at density
		// 1.5, 3 dp gives 4.5 + 0.5 = 5 px, and 10.2 dp at density 1 gives 10.
		return (int) (dpValue * scale + 0.5f);
	}
	
	//像素转尺寸值
	public static int px2dip(Context c,float pxValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 100 px at density 3 is 33.3, plus 0.5 is 33.8,
		// which truncates to 33.
		return (int) (pxValue / scale + 0.5f);
	}

	// 测试图片实际尺寸,并设置控件大小
	@SuppressWarnings("deprecation")
	public static void setSize(Resources r, View v, int paramResId) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();// 首先,不加载图片.方法,返回一个null的bitmap,但尺寸存在
																	// opt
			opt.inJustDecodeBounds = true; // 只确定,不加载
			BitmapFactory.decodeResource(r, paramResId, opt); // 解码
			ViewGroup.LayoutParams parm = v.getLayoutParams(); // 获得View的layout.params,
																// then set :
																// height and
																// width
			if (parm == null) { // 如果为空
				// A view not yet added to a parent can have null params, so a fresh
				// AbsListView.LayoutParams is created to carry the size.
				parm = new AbsListView.LayoutParams(0, 0);
			}
			parm.height = (int) (Constant.widthScale * opt.outHeight);
			// Width rounds up while height truncates. With widthScale 0.5, an image 1 px wide
			// gives ceil(0.5) = 1, and a width of 0 is raised to 1 below.
			parm.width = (int) (Math.ceil(Constant.widthScale * opt.outWidth));
			if (parm.width == 0)
				parm.width = 1;
			// 确定后,回调此配置项到选择对象中去
			v.setLayoutParams(parm); // 其他配置项不变?
		} catch (RuntimeException ex) {
			// Exceptions are printed and swallowed, so the caller gets no signal. If the failure
			// comes before setLayoutParams, the view keeps its old params.
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 按缩放比例设置控件宽度
	public static void setWidth(int orgWidth, View v) {
		try {
			ViewGroup.LayoutParams parm = v.getLayoutParams(); // 获得View的layout.params,
																// then set :
																// height and
																// width
			if (parm == null) { // 如果为空
				parm = new AbsListView.LayoutParams(0, 0);
			}
			// Only the width changes; the height and other fields of the existing params are kept.
			// The same ceil and minimum of 1 apply as in the resource-based setSize.
			parm.width = (int) (Math.ceil(Constant.widthScale * orgWidth));
			if (parm.width == 0)
				parm.width = 1;
			// 确定后,回调此配置项到选择对象中去
			v.setLayoutParams(parm); // 其他配置项不变?
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void setSubjectIconSize(Resources r, View v, int paramResId,
			int marginRight) {
		// Bitmap手动回收
		Bitmap bit = BitmapFactory.decodeResource(r, paramResId);
		// The bitmap is fully decoded just to read its size, then recycled at the end. The cast
		// requires RelativeLayout params; any other params type throws ClassCastException.
		RelativeLayout.LayoutParams parm;
		parm = (RelativeLayout.LayoutParams) v.getLayoutParams();
		parm.setMargins(0, 0, marginRight, 0);
		parm.height = (int) (Constant.widthScale * px2dip(v.getContext(),bit.getHeight()));
		parm.width = (int) (Constant.widthScale * px2dip(v.getContext(),bit.getWidth()));
		v.setLayoutParams(parm);
		bit.recycle();
	}

	public static void setHeight(Bitmap map, View v) {
		ViewGroup.LayoutParams parm; // 获得图片尺寸,再次建立布局大小
		parm = v.getLayoutParams(); // 取得当前对象布局大小
		parm.height = (int) (Constant.widthScale * map.getHeight());
		v.setLayoutParams(parm);
	}

	public static void setWidth(Bitmap map, View v) {
		ViewGroup.LayoutParams parm; // 获得图片尺寸,再次建立布局大小
		parm = v.getLayoutParams(); // 取得当前对象布局大小
		parm.width = (int) (Constant.widthScale * map.getWidth());
		v.setLayoutParams(parm);
	}

	public static void setSize(int width, int height, View v) {
		ViewGroup.LayoutParams parm = v.getLayoutParams(); // 获得View的layout.params,
															// then set : height
															// and width
		if (parm == null) { // 如果为空
			parm = new AbsListView.LayoutParams(0, 0);
		}
		// Both sides truncate, with no ceil and no minimum of 1, so a small value times a scale
		// below 1 can give 0.
		parm.width = (int) (Constant.widthScale * width);
		parm.height = (int) (Constant.widthScale * height);
		v.setLayoutParams(parm); // 其他配置项不变?
	}
	
	public static void setScaleWidth(int width, View v) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams(); // 获得View的layout.params,
		BitmapDrawable bitmapDrawable = (BitmapDrawable) v.getBackground();
		// The background must be a BitmapDrawable. Height follows its aspect ratio: a 200 x 100
		// background with width 300 and widthScale 1 gives width 300 and height 300 * 0.5 = 150.
		float scale = (float) bitmapDrawable.getBitmap().getHeight()
				/ bitmapDrawable.getBitmap().getWidth(); // 获取高宽比例
		
		layoutParams.width = (int) (Constant.widthScale * width);
		layoutParams.height = (int) (layoutParams.width * scale); //根据比例确定图片高度
		
		v.setLayoutParams(layoutParams);
	}

	public static Rect GetBitmapSize(Context ctx, Bitmap map) {

		int w = (int) (map.getWidth() * Constant.widthScale);
		int h = (int) (map.getHeight() * Constant.widthScale);
		return new Rect(0, 0, w, h);
	}

	/**
	 * With paramActualSize true, the decoded pixel size is returned; with false, it is multiplied
	 * by widthScale. Null is returned only after an exception is caught.
	 */
	public static Rect GetBitmapSize(Context ctx, Resources paramRes,
			int paramInt, boolean paramActualSize) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(paramRes, paramInt, opt);
			Rect rect = new Rect(0, 0, 0, 0);
			if (paramActualSize) {
				rect.right = opt.outWidth;
				rect.bottom = opt.outHeight;
			} else {
				rect.right = (int) (Constant.widthScale * opt.outWidth);
				rect.bottom = (int) (Constant.widthScale * opt.outHeight);
			}
			return rect;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public static void SetXY(View view, int x, int y, int width, int height) {
		// Requires AbsoluteLayout params. All four values are scaled by widthScale, including y.
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		param.x = (int) (x * Constant.widthScale);
		param.y = (int) (y * Constant.widthScale);

		// Only positive sizes are scaled and rounded up. Zero and negative values such as
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged.
		param.width = (int) (width > 0 ? Math.ceil(width
				* Constant.widthScale) : width);
		param.height = (int) (height > 0 ? Math.ceil(height
				* Constant.widthScale) : height);

		view.setLayoutParams(param);
	}

	public static void SetXY2(View view, int x, int y, int width, int height) {
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		// x is used as given while y is scaled. Height is also used as given, since ceil of an int
		// changes nothing.
		param.x = x;
		param.y = (int) (y * Constant.widthScale);

		param.width = (int) (width > 0 ? Math.ceil(width
				* Constant.widthScale) : width);
		param.height = (int) (height > 0 ? Math.ceil(height) : height);

		view.setLayoutParams(param);
	}

	public static void SetXY3(View view, int x, int y, int width, int height) {
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		// Position is used unscaled; only width and height are scaled.
		param.x = x;
		param.y = y;

		param.width = (int) (width > 0 ? Math.ceil(width
				* Constant.widthScale) : width);
		param.height = (int) (height > 0 ? Math.ceil(height
				* Constant.widthScale) : height);

		view.setLayoutParams(param);
	}

	public static void SetXY4(View view, int x, int y, int width, int height) {
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		param.x = (int) (x * Constant.widthScale);
		// The only SetXY variant that scales y by heightScale; x, width and height still use
		// widthScale.
		param.y = (int) (y * Constant.heightScale);

		param.width = (int) (width > 0 ? Math.ceil(width
				* Constant.widthScale) : width);
		param.height = (int) (height > 0 ? Math.ceil(height
				* Constant.widthScale) : height);

		view.setLayoutParams(param);
	}

	public static void SetXY5(View view, int x, int y, int width, int height) {
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		param.x = x;
		param.y = y;

		param.width = width;
		param.height = height;

		view.setLayoutParams(param);
	}

	/**
	 * 设置RelativeLayout控件的Location(仅设置相对于左上角的位置)
	 * 
	 * @param view
	 *            控件
	 * @param left
	 *            距离左边的距离(乘以缩放比例后)
	 * @param top
	 *            距离顶端的距离(乘以缩放比例后)
	 * @param width
	 * @param height
	 */
	public static void SetRelativeLeftTop(View view, int left, int top,
			int width, int height) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// Requires RelativeLayout params. Only the left and top margins are set, so the right and
		// bottom margins and any layout rules stay as they were.
		param.leftMargin = (int) (left * Constant.widthScale);
		param.topMargin = (int) (top * Constant.widthScale);

		param.width = (int) (width > 0 ? Math.ceil(width
				* Constant.widthScale) : width);
		param.height = (int) (height > 0 ? Math.ceil(height
				* Constant.widthScale) : height);

		view.setLayoutParams(param);
	}

	public static Bitmap GetBitmap(Resources resources, int id) {
		Bitmap bmp = BitmapFactory.decodeResource(resources, id);
		// Decodes the full bitmap and, when the scale is not exactly 1.0, returns a new resized
		// copy. With widthScale 0.75, a 400 x 200 image becomes 300 x 150.
		if (Constant.widthScale != 1.0) {
			int width = (int) (bmp.getWidth() * Constant.widthScale);
			int height = (int) (bmp.getHeight() * Constant.widthScale);
			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		}
		return bmp;
	}

	// 设置控件高度
	public static void setHeight(int height, View v) {
		ViewGroup.LayoutParams parm;
		parm = v.getLayoutParams(); // 取得当前对象布局大小
		parm.height = (int) (Constant.widthScale * height);
		v.setLayoutParams(parm);
	}
	
	//动态设置尺寸
	public static void AutoSetSize(Resources resource, View v) {
		AutoSetSize(resource, v, true);
	}
	
	//动态设置尺寸
	public static void AutoSetSize(Resources resource, View v, boolean bResizeFont){
		float scale = resource.getDisplayMetrics().density;
		// pxscale turns values laid out at the current density into what they would be at density
		// 3, then multiplies by widthScale. With widthScale 1, it is 1.5 at density 2 and 1 at
		// density 3.
		double pxscale = (1.0 / scale) * 3 * Constant.widthScale;
		Rect rc = null;
		// Each call multiplies padding, sizes, margins and text again, so running it twice on the
		// same tree compounds the scaling.
		v.setPadding((int)(v.getPaddingLeft() * pxscale),
				(int)(v.getPaddingTop() * pxscale),
				(int)(v.getPaddingRight() * pxscale),
				(int)(v.getPaddingBottom() * pxscale));
		
		if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)v;
			int ncount = vg.getChildCount();
			// Children are handled depth first, before this view's own params, so a whole inflated
			// layout can be passed as one root.
			for(int i=0; i<ncount; i++){
				View vchild = vg.getChildAt(i);
				AutoSetSize(resource, vchild, bResizeFont);
			}
		}
		
		if(v instanceof ImageView){
			ImageView img = (ImageView)v;
			Drawable draw = img.getDrawable();
			if(draw instanceof BitmapDrawable){
				BitmapDrawable bd = (BitmapDrawable)draw;
				// rc starts as the ImageView drawable's size. A bitmap background is merged in by
				// union below, so a WRAP_CONTENT side covers the larger of the two.
				rc = new Rect(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
			}
		}
		
		Drawable draw = v.getBackground();
		if(draw != null){
			if(draw instanceof StateListDrawable){
				draw = ((StateListDrawable)draw).getCurrent();
			}
			if(draw instanceof BitmapDrawable){
				BitmapDrawable bd = (BitmapDrawable)draw;
				if(rc == null){
					rc = new Rect(0, 0, bd.getBitmap().getWidth(), bd.getBitmap().getHeight());
				}else{
					rc.union(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
				}
			}
		}
		
		ViewGroup.LayoutParams param = v.getLayoutParams();
		if(param != null){
			
			// A WRAP_CONTENT side with a known drawable size becomes the drawable size times
			// widthScale rather than pxscale. Fixed sizes are multiplied by pxscale. MATCH_PARENT,
			// and WRAP_CONTENT with no drawable, are negative and stay as they are.
			if(param.width == ViewGroup.LayoutParams.WRAP_CONTENT && rc != null){
				param.width = (int)(rc.right * Constant.widthScale);
			}else if(param.width >= 0){
				param.width = (int)(param.width * pxscale);
			}
			
			if(param.height == ViewGroup.LayoutParams.WRAP_CONTENT && rc != null){
				param.height = (int)(rc.bottom * Constant.widthScale);
			}else if(param.height >= 0){
				param.height = (int)(param.height * pxscale);
			}
			
			if(param instanceof ViewGroup.MarginLayoutParams){
				ViewGroup.MarginLayoutParams lparam = (ViewGroup.MarginLayoutParams)param;
				// Negative margins are left untouched; only zero and positive margins are scaled.
				if(lparam.leftMargin >= 0){
					lparam.leftMargin = (int)(lparam.leftMargin * pxscale);
				}
				if(lparam.topMargin >= 0){
					lparam.topMargin = (int)(lparam.topMargin * pxscale);
				}
				if(lparam.rightMargin >= 0){
					lparam.rightMargin = (int)(lparam.rightMargin * pxscale);
				}
				if(lparam.bottomMargin >= 0){
					lparam.bottomMargin = (int)(lparam.bottomMargin * pxscale);
				}
			}
				
			v.setLayoutParams(param);
		}
		
		if(bResizeFont && v instanceof TextView){
			TextView tv = (TextView)v;
			// getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX to avoid a
			// second density conversion.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize() * pxscale));
		}
	}
	
	//根据factor规定尺寸乘以这个因子
	public static void scaleView(View v, float factor, boolean bResizeFont){
		// Works like AutoSetSize, except that factor also multiplies drawable sizes and fixed
		// widths and heights. Padding, margins and text use pxscale alone: with pxscale 1 and
		// factor 2, a 100 px wide view becomes 200 px while its 10 px margins stay 10.
		float scale = v.getResources().getDisplayMetrics().density;
		double pxscale = (1.0 / scale) * 3 * Constant.widthScale;
		Rect rc = null;
		v.setPadding((int)(v.getPaddingLeft() * pxscale),
				(int)(v.getPaddingTop() * pxscale),
				(int)(v.getPaddingRight() * pxscale),
				(int)(v.getPaddingBottom() * pxscale));
		
		if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)v;
			int ncount = vg.getChildCount();
			for(int i=0; i<ncount; i++){
				View vchild = vg.getChildAt(i);
				scaleView(vchild, factor, bResizeFont);
			}
		}
		
		if(v instanceof ImageView){
			ImageView img = (ImageView)v;
			Drawable draw = img.getDrawable();
			if(draw instanceof BitmapDrawable){
				BitmapDrawable bd = (BitmapDrawable)draw;
				rc = new Rect(0, 0, (int)(bd.getIntrinsicWidth()*factor), (int)(bd.getIntrinsicHeight()*factor));
			}
		}
		
		Drawable draw = v.getBackground();
		if(draw != null){
			if(draw instanceof StateListDrawable){
				draw = ((StateListDrawable)draw).getCurrent();
			}
			if(draw instanceof BitmapDrawable){
				BitmapDrawable bd = (BitmapDrawable)draw;
				if(rc == null){
					rc = new Rect(0, 0, (int)(bd.getBitmap().getWidth() * factor), (int)(bd.getBitmap().getHeight()*factor));
				}else{
					rc.union(0, 0, (int)(bd.getIntrinsicWidth()*factor), (int)(bd.getIntrinsicHeight()*factor));
				}
			}
		}
		
		ViewGroup.LayoutParams param = v.getLayoutParams();
		if(param != null){
			
			if(param.width == ViewGroup.LayoutParams.WRAP_CONTENT && rc != null){
				// The drawable size here already includes factor, so a WRAP_CONTENT side gets
				// drawable size times factor times widthScale.
				param.width = (int)(rc.right * Constant.widthScale);
			}else if(param.width >= 0){
				param.width = (int)(param.width * (factor * pxscale));
			}
			
			if(param.height == ViewGroup.LayoutParams.WRAP_CONTENT && rc != null){
				param.height = (int)(rc.bottom * Constant.widthScale);
			}else if(param.height >= 0){
				param.height = (int)(param.height * (factor * pxscale));
			}
			
			if(param instanceof ViewGroup.MarginLayoutParams){
				ViewGroup.MarginLayoutParams lparam = (ViewGroup.MarginLayoutParams)param;
				if(lparam.leftMargin >= 0){
					lparam.leftMargin = (int)(lparam.leftMargin * pxscale);
				}
				if(lparam.topMargin >= 0){
					lparam.topMargin = (int)(lparam.topMargin * pxscale);
				}
				if(lparam.rightMargin >= 0){
					lparam.rightMargin = (int)(lparam.rightMargin * pxscale);
				}
				if(lparam.bottomMargin >= 0){
					lparam.bottomMargin = (int)(lparam.bottomMargin * pxscale);
				}
			}
				
			v.setLayoutParams(param);
		}
		
		if(bResizeFont && v instanceof TextView){
			TextView tv = (TextView)v;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize() * pxscale));
		}
	}
	
	public static void setSize(View v){
		// Uses the application's resources rather than the view's own, and leaves text sizes
		// unchanged.
		AutoSetSize(MyApplication.getInstance().getResources(), v, false);
	}
	
}
