/*
 * A horizontally scrolling row of three icon-and-label tabs that the user picks from, in
 * single-select or multi-select mode chosen by a layout attribute. The constructor reads the XML
 * attributes, builds the row, then attaches click listeners. Selection is held as a list of
 * view-id strings that onClick, setSelectList and getSelectList all share. Each tab's position,
 * and so its index into the icon arrays, is its view id minus 5. A click updates the icons and the
 * list, then is forwarded to the registered ItemClick1.
 */
package com.beldatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.common.T;

import java.util.ArrayList;

public class AppointmentTypeSelectorC extends HorizontalScrollView implements View.OnClickListener {

    private int type;                                    // 代表是多选还是单选 0：单选 1：多选
    private LinearLayout linearLayout;                   // 父控件
    private TextView tv1, tv2, tv3, tv4;                 // 子控件
    private int parentWidth;                           // 屏幕的宽度
    private int itemWidth;                               // 每一项的宽度
    private int padding = 10;
    private int insideLeftMargin = 0;                   // 内部项左边距，选填属性，默认值为0
    private boolean clickable = true;                   // 内部可点击项，选填属性，默认为true
    /**
     * Tabs in left-to-right order; position i matches index i in both icon arrays and view id i +
     * 5.
     */
    private ArrayList<TextView> viewlist = new ArrayList<TextView>();
    private Context context;
    /**
     * Selected view ids as decimal strings such as "5", in the order they were added;
     * getSelectList joins them as they stand.
     */
    private ArrayList<String> selectList = new ArrayList<String>();
    /**
     * Indexed by tab position 0 to 2, so it must keep the same length and order as viewlist and
     * selectedImage.
     */
    private int[] unSelectedImage = new int[]{
            R.drawable.ico_jyx_n,
            R.drawable.ico_xxx_n,
            R.drawable.ico_ylx_n,
    };
    private int[] selectedImage = new int[]{
            R.drawable.ico_jyx_s,
            R.drawable.ico_xxx_s,
            R.drawable.ico_ylx_s,
    };
    /**
     * Invoked at the end of each click whose type is 0 or 1, so it must be set before such a click
     * reaches onClick.
     */
    private ItemClick1 itemClick1;

    public void setOnItemClick1(ItemClick1 itemClick) {
        this.itemClick1 = itemClick;
    }

    public interface ItemClick1 {
        public abstract void onItemClick(View v);
    }

    /**
     * The order matters: init reads insideLeftMargin from the attributes, and initListener needs
     * both clickable and the tabs that init creates.
     */
    public AppointmentTypeSelectorC(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initFromXml(attrs);
        init();
        initListener();
    }

    /**
     * Only attributes actually present in the XML are visited, so absent ones keep the field
     * defaults: type 0, margin 0, clickable true.
     */
    private void initFromXml(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AppointmentType);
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
                    clickable = typedArray.getBoolean(typedArray.getIndex(i),
                            true);
                    break;
            }
        }
        // Returns the TypedArray to the system pool; it must not be read after this.
        typedArray.recycle();
    }

    private void init() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        parentWidth = dm.widthPixels;
        // Eight paddings are taken off and the rest is split four ways; for example, 1080 px gives
        // (1080 - 80) / 4 = 250 px per tab.
        itemWidth = (parentWidth - (padding * 4 * 2)) / 4;

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        addView(linearLayout, params1);

        // One params object is shared by the second and third tabs, and by the first tab when
        // there is no inside margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;

        if (insideLeftMargin != 0) {
            LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(
                    itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first tab's left margin shrinks by insideLeftMargin; for example, 4 px gives 10
            // - 4 = 6 px.
            paramsFirst.leftMargin = padding
                    - insideLeftMargin;
            paramsFirst.rightMargin = padding;

            tv1 = new TextView(context);
            // Ids start at 5 so that id - 5 gives the tab's position for viewlist and the icon
            // arrays.
            tv1.setId(1 + 4);
            tv1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ico_jyx_n, 0, 0);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setText("交友");
            tv1.setTextColor(getResources().getColor(R.color.black));
            linearLayout.addView(tv1, paramsFirst);
            viewlist.add(tv1);

        } else {
            tv1 = new TextView(context);
            tv1.setId(1 + 4);
            tv1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ico_jyx_n, 0, 0);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setText("交友");
            tv1.setTextColor(getResources().getColor(R.color.black));
            linearLayout.addView(tv1, params);
            viewlist.add(tv1);
        }

        tv2 = new TextView(context);
        tv2.setId(2 + 4);
        tv2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ico_xxx_n, 0, 0);
        tv2.setGravity(Gravity.CENTER_HORIZONTAL);
        tv2.setText("学习");
        tv2.setTextColor(getResources().getColor(R.color.black));
        linearLayout.addView(tv2, params);
        viewlist.add(tv2);

        tv3 = new TextView(context);
        tv3.setId(3 + 4);
        tv3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_ylx_n, 0, 0);
        tv3.setGravity(Gravity.CENTER_HORIZONTAL);
        tv3.setText("娱乐");
        tv3.setTextColor(getResources().getColor(R.color.black));
        linearLayout.addView(tv3, params);
        viewlist.add(tv3);

    }

    private void initListener() {
        // When clickable is false, no listener is set, so selection can change only through
        // setSelectList.
        if (clickable) {
            tv1.setOnClickListener(this);
            tv2.setOnClickListener(this);
            tv3.setOnClickListener(this);
            // tv4 is never created
            if (tv4 != null) {
                tv4.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Single mode: every tab is redrawn, only the clicked one gets its selected icon, and the
        // list ends up holding just that id.
        if (type == 0) {
            selectList.clear();
            for (int i = 0; i < viewlist.size(); i++) {
                if (v.getId() - 5 == i) {
                    viewlist.get(i).setCompoundDrawablesWithIntrinsicBounds(0,selectedImage[i], 0, 0);
                } else {
                    viewlist.get(i).setCompoundDrawablesWithIntrinsicBounds(0,unSelectedImage[i], 0, 0);
                }
            }
            selectList.add(v.getId() + "");
        } else if (type == 1) {
            // Multi mode toggles: a stored id is removed and its icon reset, while a new id is
            // appended and its icon set to selected.
            if (selectList.contains(v.getId() + "")) {
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i).equals(v.getId() + "")) {
                        selectList.remove(i);
                        viewlist.get(v.getId() - 5).setCompoundDrawablesWithIntrinsicBounds(0,unSelectedImage[v.getId() - 5], 0, 0);
                    }
                }
            } else {
                selectList.add(v.getId() + "");
                viewlist.get(v.getId() - 5).setCompoundDrawablesWithIntrinsicBounds(0, selectedImage[v.getId() - 5], 0, 0);
            }
        } else {
            // Any other type only shows a toast; the list is unchanged and the callback is not
            // called.
            T.showShort(context,"xml布局传入错误的类型");
            return;

        }

        itemClick1.onItemClick(v);
    }

    /**
     * Every icon is first reset, then the comma-separated ids are stored and their tabs marked, so
     * "6,5" selects the second and first tabs.
     */
    public void setSelectList(String selectList) {
        this.selectList.clear();
        for (int i = 0; i < viewlist.size(); i++) {
            viewlist.get(i).setCompoundDrawablesWithIntrinsicBounds(0, unSelectedImage[i], 0, 0);
        }
        // An empty string yields no entries. The -1 limit keeps trailing empty parts, which
        // Integer.parseInt below would reject, so each entry must be an id from 5 to 7.
        String[] array = selectList.isEmpty() ? new String[0] : selectList.split(",", -1);
        for (int i = 0; i < array.length; i++) {
            this.selectList.add(array[i]);
        }
        for (int i = 0; i < this.selectList.size(); i++) {
            viewlist.get(Integer.parseInt(this.selectList.get(i)) - 5).setCompoundDrawablesWithIntrinsicBounds(0,selectedImage[Integer.parseInt(this.selectList.get(i)) - 5], 0, 0);
        }

    }

    /**
     * Joins the stored ids with commas and no trailing comma, so ["5", "7"] gives "5,7" and an
     * empty list gives "".
     */
    public String getSelectList() {
        String temp = "";
        for (int i = 0; i < selectList.size(); i++) {
            if (i != selectList.size() - 1) {
                temp += selectList.get(i) + ",";
            } else {
                temp += selectList.get(i);
            }
        }
        return temp;
    }

    /**
     * Only the list is emptied; the icons keep their state until the next click or setSelectList
     * call.
     */
    public void clearSelectList()
    {
        selectList.clear();
    }
}
