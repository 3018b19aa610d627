/*
 * Draws a pill-shaped tab bar with three options, built entirely in code, and reports which option
 * the user taps. The option texts come from XML attributes. Sizes come from the screen width and a
 * dimension resource. Three text views sit side by side inside an inner rounded layout. The field
 * currentId holds 1, 2 or 3 and links clicks to animations: each tap slides a separate highlight
 * view from the old option's position to the tapped one, clearing the old option when the slide
 * starts and styling the new one when it ends.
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
 * Only the (Context, AttributeSet) constructor exists, so the view is meant to be inflated from
 * layout XML; it receives the clicks of its own three text views.
 */
public class TabSelector3 extends RelativeLayout implements View.OnClickListener {
    /**
     * Callback that receives the tapped option as 1, 2 or 3, the same numbers used as the text
     * views' ids.
     */
    public interface MyTabListener {
        public void onTabListener(int currentId);
    }

    private int padding;   //左右边距

    /**
     * The same gdBg object is set as the background of the selected text view and of the sliding
     * view, so any change to it shows on all of them.
     */
    private GradientDrawable gdRl, gdBg;  //背景样式，分别是总的父控件，和选中的item
    private Context context;
    private String item1Str, item2Str, item3Str;   //item的字符串
    private int itemWidth, parentWidth, itemHeight;    //单个item的宽度，屏幕的宽度，单个item的高度
    private TextView item1, item2, item3;
    private View bg;   //切换时滑动的背景控件

    /**
     * Holds 1, 2 or 3 and starts at 1 to match item1 being styled as selected in init; onClick
     * reads it to choose where the slide starts.
     */
    private int currentId = 1;   //记录当前选中item的id

    public MyTabListener myTabListener = null;   //对外部的回调接口，告诉外部当前选中的item

    /**
     * Replaces any earlier listener; passing null stops notifications, since onClick checks for
     * null before calling.
     */
    public void setOnMyTabListener(MyTabListener myTabListener) {
        this.myTabListener = myTabListener;
    }

    public TabSelector3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before init runs, because init creates every child view with this context.
        this.context = context;
        initFromXml(attrs);
        init();
    }

    private void initFromXml(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabSelector3);
        // getIndexCount covers only attributes actually set in XML, so an item whose attribute is
        // absent keeps a null text.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TabSelector3_item1:   //item1的文字
                    item1Str = a.getString(a.getIndex(i));
                    break;
                case R.styleable.TabSelector3_item2:   //item2的文字
                    item2Str = a.getString(a.getIndex(i));
                    break;
                case R.styleable.TabSelector3_item3:   //item3的文字
                    item3Str = a.getString(a.getIndex(i));
                    break;
            }
        }
        // Releases the typed array, so all values must be read before this call.
        a.recycle();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The width comes from the whole display, not from this view's measured width, so the
        // sizes assume the bar spans the screen.
        parentWidth = dm.widthPixels;            //获取当前屏幕的宽度
        padding = getResources().getDimensionPixelOffset(R.dimen.dp30);      //最外层控件的左右边距
        // Integer division drops the remainder: a 1080 px screen with 90 px padding gives (1080 -
        // 180) / 3 = 300 px per item, while 1000 px gives 820 / 3 = 273, leaving 1 px unused.
        itemWidth = (parentWidth - padding * 2) / 3;   //每一个item的宽度，即：（总宽度 - 左右边距） / 3个item
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.dp30);   //每一个item的高度

        gdRl = new GradientDrawable();
        // A radius of half the height rounds both ends into semicircles; for an odd height the
        // integer division rounds down.
        gdRl.setCornerRadius(itemHeight / 2);   //设置圆角，为item高度的一半
        gdRl.setColor(getResources().getColor(R.color.white));          //设置背景填充色
        gdRl.setStroke(1, getResources().getColor(R.color.gray));    //设置边界的宽度和颜色

        gdBg = new GradientDrawable();
        gdBg.setCornerRadius(itemHeight / 2);
        gdBg.setColor(getResources().getColor(R.color.light_blue));

        RelativeLayout rl = new RelativeLayout(context);   //父控件，作为整体item的背景

        rl.setBackgroundDrawable(gdRl);    //设置一个带灰色边框，白色填充的圆角矩形

        /*
           这里设置主要显示界面的宽高，以及它在父控件中的位置
         */
        LayoutParams rllp = new LayoutParams(itemWidth * 3, itemHeight);
        // The inner layout is exactly three items wide and is shifted right by padding, which
        // leaves about the same gap on the right when this view is as wide as the screen.
        rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rllp.leftMargin = padding;
        addView(rl, rllp);   //添加到父控件中

        item1 = new TextView(context);    //item1，第一个
        // The ids 1, 2 and 3 are the values onClick switches on, the anchors for the RIGHT_OF
        // rules below and the numbers passed to the listener, so all three uses must stay in step.
        item1.setId(1);       //设置一个Id，标识此控件
        item1.setBackgroundDrawable(gdBg);   //将item1的背景样式，设置为一个圆角矩形，底色初始为蓝色
        item1.setGravity(Gravity.CENTER);             //将item1上的字居中
        item1.setText(item1Str);                      //设置item1上面的字
        item1.setTextColor(getResources().getColor(R.color.white));  //初始设置item1上面的字的颜色为白色

        /*
           item1的宽高为单个item的宽高，在父控件中垂直居中
         */
        LayoutParams item1Lp = new LayoutParams(itemWidth, itemHeight);
        item1Lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.addView(item1, item1Lp);   //将item1添加到父控件中

        item2 = new TextView(context);   //第二个
        item2.setId(2);
        item2.setText(item2Str);
        item2.setTextColor(getResources().getColor(R.color.light_blue));
        item2.setGravity(Gravity.CENTER);    //居中
        /*
           设置第二个item的宽高为单个item的宽高
         */
        LayoutParams item2lp = new LayoutParams(itemWidth, itemHeight);

        /*
          放在id为1的item1的右边
         */
        item2lp.addRule(RelativeLayout.RIGHT_OF, 1);

        /*
            表示垂直居中
         */
        item2lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.addView(item2, item2lp);   //添加到父控件中

        item3 = new TextView(context);   //第三个
        item3.setId(3);
        item3.setGravity(Gravity.CENTER);
        item3.setTextColor(getResources().getColor(R.color.light_blue));
        item3.setText(item3Str);
        LayoutParams item3lp = new LayoutParams(itemWidth, itemHeight);
        // Places item3 after item2 by id, giving the order item1, item2, item3 from the left;
        // item1 has no horizontal rule and sits at the left edge.
        item3lp.addRule(RelativeLayout.RIGHT_OF, 2);
        item3lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.addView(item3, item3lp);   //添加到父控件中

        bg = new View(context);         //滑动的背景控件
        bg.setId(4);             //这里是把它的ID设置为4
        bg.setBackgroundDrawable(gdBg);
        LayoutParams flp = new LayoutParams(itemWidth, itemHeight);  //给它指定宽高

        flp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);  //指定自己垂直居中(相对于父控件)
        // Having no horizontal rule, bg rests at item1's left edge, so every TranslateAnimation
        // offset below is measured from item1: 0 for item1, itemWidth for item2 and 2 * itemWidth
        // for item3. It is added after the text views, so it is drawn over them while it slides.
        rl.addView(bg, flp);   //添加到父控件中，初始位置在item1处
        // Hidden between switches, because the selected item shows its own gdBg background
        // instead.
        bg.setVisibility(View.GONE);   //设置初始为不显示
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
    }

    /**
     * Returns the option last tapped or set, from 1 to 3, which can differ from the one styled as
     * selected while a slide is running.
     */
    public int getCurrentId() {
        return currentId;
    }

    /**
     * Only stores the value and does not restyle the text views. It changes where the next slide
     * starts and which tap counts as a repeat, while the highlighted option stays as it was.
     */
    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }

    @Override
    public void onClick(View v) {
        // A tap on the option already held in currentId matches no inner branch, so nothing
        // animates, yet the listener is still called and currentId is written again with the same
        // value.
        switch (v.getId()) {
            case 1:
                if (currentId == 2) {           //从item2滑动到item1
                    bg.setVisibility(View.VISIBLE);       //显示滑动背景

                    /*
                      水平方向从itemWidth移动到0，竖直方向不动
                     */
                    final Animation a = new TranslateAnimation(itemWidth, 0, 0, 0);
                    a.setDuration(200);   //设置移动时间
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            item2.setTextColor(getResources().getColor(R.color.light_blue));
                            item2.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {          //动画结束后，把item1设为选中样式，并隐藏滑动背景
                            item1.setBackgroundDrawable(gdBg);
                            item1.setTextColor(getResources().getColor(R.color.white));
                            bg.setVisibility(View.GONE);
                        }
                    });
                    // setAnimation attaches the slide to bg. The old item keeps its selected look
                    // until onAnimationStart clears it, and item1 gains gdBg only in
                    // onAnimationEnd, so during the 200 ms the sliding bg is the only highlight.
                    bg.setAnimation(a);     //设置动画给滑动背景
                } else if (currentId == 3) {
                    bg.setVisibility(View.VISIBLE);
                    // Slides back two widths, from item3's offset to item1's at 0; with itemWidth
                    // 300 the highlight travels from x = 600 to x = 0.
                    final Animation a = new TranslateAnimation(itemWidth * 2, 0, 0, 0);
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            item3.setBackgroundColor(getResources().getColor(R.color.transparent));
                            item3.setTextColor(getResources().getColor(R.color.light_blue));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            item1.setBackgroundDrawable(gdBg);
                            item1.setTextColor(getResources().getColor(R.color.white));
                            bg.setVisibility(View.GONE);
                        }
                    });
                    bg.setAnimation(a);
                }
                // The listener fires at tap time, before the slide ends, so it learns of option 1
                // while item1 is not yet styled as selected.
                if (myTabListener != null) {
                    myTabListener.onTabListener(1);
                }
                // Updated only after the animation is built, because the branches above read the
                // old value to pick their start offset.
                setCurrentId(1);
                break;
            case 2:
                if (currentId == 1) {
                    bg.setVisibility(View.VISIBLE);
                    // Starts at 0, where bg already rests, and ends at item2's offset.
                    final Animation a = new TranslateAnimation(0, itemWidth, 0, 0);
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            item1.setBackgroundColor(getResources().getColor(R.color.transparent));
                            item1.setTextColor(getResources().getColor(R.color.light_blue));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            item2.setBackgroundDrawable(gdBg);
                            item2.setTextColor(getResources().getColor(R.color.white));
                            bg.setVisibility(View.GONE);
                        }
                    });
                    bg.setAnimation(a);
                } else if (currentId == 3) {
                    bg.setVisibility(View.VISIBLE);
                    // From item3 to item2, both ends are non-zero because offsets are measured
                    // from item1's position; with itemWidth 300 this runs from 600 to 300.
                    final Animation a = new TranslateAnimation(itemWidth * 2, itemWidth, 0, 0);
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            item3.setBackgroundColor(getResources().getColor(R.color.transparent));
                            item3.setTextColor(getResources().getColor(R.color.light_blue));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            item2.setBackgroundDrawable(gdBg);
                            item2.setTextColor(getResources().getColor(R.color.white));
                            bg.setVisibility(View.GONE);
                        }
                    });
                    bg.setAnimation(a);
                }
                if (myTabListener != null) {
                    myTabListener.onTabListener(2);
                }
                setCurrentId(2);
                break;
            case 3:
                if (currentId == 1) {
                    bg.setVisibility(View.VISIBLE);
                    // The slide passes over item2 without touching its styling, since only item1
                    // and item3 are changed by this listener.
                    final Animation a = new TranslateAnimation(0, itemWidth * 2, 0, 0);
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            item1.setBackgroundColor(getResources().getColor(R.color.transparent));
                            item1.setTextColor(getResources().getColor(R.color.light_blue));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            item3.setBackgroundDrawable(gdBg);
                            item3.setTextColor(getResources().getColor(R.color.white));
                            bg.setVisibility(View.GONE);
                        }
                    });
                    bg.setAnimation(a);
                } else if (currentId == 2) {
                    bg.setVisibility(View.VISIBLE);
                    // Mirror of the item3-to-item2 case: with itemWidth 300 the highlight moves
                    // from 300 to 600.
                    final Animation a = new TranslateAnimation(itemWidth, itemWidth * 2, 0, 0);
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            item2.setBackgroundColor(getResources().getColor(R.color.transparent));
                            item2.setTextColor(getResources().getColor(R.color.light_blue));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            item3.setBackgroundDrawable(gdBg);
                            item3.setTextColor(getResources().getColor(R.color.white));
                            bg.setVisibility(View.GONE);
                        }

                    });
                    bg.setAnimation(a);
                }
                if (myTabListener != null) {
                    myTabListener.onTabListener(3);
                }
                setCurrentId(3);
                break;
        }
    }
}
