/*
 * Shows a grid of nine chat background images and lets the user pick one by its grid index.
 * Tapping a cell only records its index in the location field. The title-right image saves that
 * index as a string under the key "location" in the private preferences file "location" and closes
 * the screen. The back button closes the screen without saving.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldatia.R;
import com.beldatia.common.T;

/**
 * 设置我的背景界面
 * 
 */
public class MyDefaultActivity extends Activity implements
		android.view.View.OnClickListener {
	
	private SelectMyBackgroundAdapter adapter;// adatper
	private GridView grid;// gridView
	/**
	 * Index of the last tapped cell. It stays 0 if the user confirms without tapping, so the first
	 * background is saved in that case.
	 */
	private int location;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mybackground);
		// Must be set before any click arrives, because onClick writes through sp.
		sp=getSharedPreferences("location",MODE_PRIVATE);
		initView();
	}
	/**
	 * 初始化试图
	 */
	private void initView() {
		grid = (GridView) findViewById(R.id.my_lablel_gv);
		adapter = new SelectMyBackgroundAdapter(this);
		grid.setAdapter(adapter);
		
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.common_title_right_image).setOnClickListener(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the in-memory index changes here; nothing is stored until the title-right
				// image is clicked.
				location=position;
				T.show(MyDefaultActivity.this, position+"", 1000);
		}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		case R.id.common_title_right_image:
			// Saves the index as text, so tapping the third cell saves "2". commit writes
			// synchronously, before finish closes the screen.
			SharedPreferences.Editor edit=sp.edit();
			edit.putString("location", location+"");
			edit.commit();
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 背景图片适配器
	 */

	public class SelectMyBackgroundAdapter extends BaseAdapter {

		/**
		 * Array order defines what a saved index means: position 0 is bg_chat_one and position 8
		 * is bg_chat_nine. Reordering the array changes which image an already stored value
		 * selects.
		 */
		private int[] myBackground = new int[] { R.drawable.bg_chat_one,
				R.drawable.bg_chat_two, R.drawable.bg_chat_three,
				R.drawable.bg_chat_four, R.drawable.bg_chat_five,
				R.drawable.bg_chat_six, R.drawable.bg_chat_seven,
				R.drawable.bg_chat_eight, R.drawable.bg_chat_nine };

		private Context context;

		public SelectMyBackgroundAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return myBackground.length;
		}

		@Override
		public Object getItem(int position) {
			return myBackground[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row and caches its ImageView in the tag only when no view is recycled.
			// Because recycled views keep their old image, setBackgroundResource must run on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grid_item_mybackground, null);
				viewHolder = new ViewHolder();
				viewHolder.myBackground = (ImageView) convertView
						.findViewById(R.id.my_background_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.myBackground.setBackgroundResource(myBackground[position]);
			return convertView;
		}

		public class ViewHolder {
			private ImageView myBackground;
		}

	}

}
