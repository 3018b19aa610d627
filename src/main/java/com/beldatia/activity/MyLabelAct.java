/*
 * Lets the user toggle interest tags shown in a grid. The adapter builds its items by matching
 * seven fixed labels against PreferenceUtil.USER_TAG_TASK and gives each match its pair of icons.
 * Selection state is the boolean array passed in as the "isSelect" extra, and it is changed in
 * place. Each tap flips one flag, swaps the icon and sends the whole selection as a
 * comma-separated list in an UpdateUserTaskTagByUserid SOAP call; on success the same string
 * becomes the user's stored task tag.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.domain.TagTaskDomain;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.util.SizeUtil;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class MyLabelAct extends Activity implements View.OnClickListener {
	private GridView grid;
	private MyLabelAdapter adapter;
	private Context mContext;
	private SoapMgr soapMgr;
	private MyHandler handler;
	private TextView mylabelTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_mylabel);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		initView();
	}

	private void initView() {
		mContext = this;
		grid = (GridView) findViewById(R.id.my_lablel_gv);
		// The array must be non-null and at least as long as the tag list, because getView indexes
		// it by grid position.
		adapter = new MyLabelAdapter(mContext, getIntent().getBooleanArrayExtra("isSelect"));
		Log.d("wk", "wk-------innitview : "+getIntent().getBooleanArrayExtra("isSelect"));
		grid.setAdapter(adapter);
		findViewById(R.id.common_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private class MyLabelAdapter extends BaseAdapter {

		private Context context;
		private boolean[] isSelect;
		private ArrayList<TagTaskDomain> tagtasklist = new ArrayList<TagTaskDomain>();

		private int[] unSelectedImage = { R.drawable.jz_un_select, R.drawable.gy_un_select,
				R.drawable.lx_un_select, R.drawable.yd_un_select, R.drawable.jy_un_select,
				R.drawable.xx_un_select, R.drawable.yl_un_select };

		private int[] selectedImage = { R.drawable.jz_select, R.drawable.gy_select,
				R.drawable.lx_select, R.drawable.yd_select, R.drawable.jy_select,
				R.drawable.xx_select, R.drawable.yl_select };

		private String text[] = new String[] { "兼职", "公益", "旅行", "运动", "交友", "学习", "娱乐" };

		public MyLabelAdapter(Context context, boolean[] isSelect) {
			this.context = context;
			this.isSelect = isSelect;

			// Item order follows the fixed label order; a label missing from the stored tags is
			// skipped, and a label stored twice is added twice. Index i picks the icon pair, so
			// both icon arrays must stay aligned with text.
			for (int i = 0; i < text.length; i++) {
				for(int j=0;j<PreferenceUtil.USER_TAG_TASK.size();j++){
					if(text[i].equals(PreferenceUtil.USER_TAG_TASK.get(j).getText())){	
						TagTaskDomain tagDomain = new TagTaskDomain();
						tagDomain.setTaskid(PreferenceUtil.USER_TAG_TASK.get(j).getTaskid());
						tagDomain.setText(PreferenceUtil.USER_TAG_TASK.get(j).getText());
						tagDomain.setSelectPhoto(selectedImage[i]);
						tagDomain.setUnselectPhoto(unSelectedImage[i]);
						tagtasklist.add(tagDomain);
					} 
				}
			}
		}

		@Override
		public int getCount() {
			return tagtasklist.size();
		}

		@Override
		public Object getItem(int position) {
			return tagtasklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call, and the mylabelTv field is overwritten each time,
			// so the click handler works on the clicked view v rather than on the field.
			View view = LayoutInflater.from(context).inflate(R.layout.grid_item_mylabel, null);
			mylabelTv = (TextView) view.findViewById(R.id.my_label_tv);
			if (isSelect[position]) {
				mylabelTv.setCompoundDrawablesWithIntrinsicBounds(0,
						tagtasklist.get(position).getSelectPhoto(), 0, 0);
			} else {
				mylabelTv.setCompoundDrawablesWithIntrinsicBounds(0,
						tagtasklist.get(position).getUnselectPhoto(), 0, 0);
			}
			mylabelTv.setText(tagtasklist.get(position).getText());
			mylabelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips one flag and sends the full array, so every tap is its own
					// request.
					if (isSelect[position]) {
						((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0,
								tagtasklist.get(position).getUnselectPhoto(), 0, 0);
						isSelect[position] = false;
						updateUserTaskTag(isSelect);
					} else {
						((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0,
								tagtasklist.get(position).getSelectPhoto(), 0, 0);
						isSelect[position] = true;
						updateUserTaskTag(isSelect);
					}
				}
			});
			return view;
		}

		/**
		 * 修改用户标签
		 */

		public void updateUserTaskTag(boolean[] isSelect) {
			String temp = getTemp(isSelect);
			SoapObject soapParam = new SoapObject("http://webservice.example/", "UpdateUserTaskTagByUserid");
			soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			soapParam.addProperty("taskTagIDList", temp);
			Log.e("temp", "wk----------temp :" + temp);

			handler = new MyHandler() {
				@Override
				public void success(Message msg) {
					// The local tag string changes only on success; on failure the in-memory flag
					// keeps its new value while the stored tag string does not change.
					MyApplication.getInstance().getLoginUserInfo().setTaskTag(temp);
				}

				@Override
				public void failed(Message msg) {

				}
			};

			soapMgr = new SoapMgr(MyLabelAct.this, null, null, "UpdateUserTaskTagByUserid",
					soapParam, handler, false, true);
		}

		/**
		 * Encodes array positions, not task ids, as 1-based numbers: {true,false,true} gives
		 * "1,3," and split drops the trailing empty piece, so the result is "1,3". With no flag
		 * set, split yields one empty string and the result is "".
		 */
		private String getTemp(boolean[] isSelect) {
			String temp = "";
			for (int i = 0; i < isSelect.length; i++) {
				if (isSelect[i]) {
					temp += (i + 1) + ",";
				}
			}
			String[] tempList = temp.split(",");
			temp = "";
			for (int j = 0; j < tempList.length; j++) {

				if (tempList != null) {
					if (j != tempList.length - 1) {
						temp += tempList[j] + ",";
					} else {
						temp += tempList[j];
					}
				}
			}
			return  temp;
		}

	}

}
