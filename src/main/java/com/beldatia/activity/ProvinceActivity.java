/*
 * Shows the province names from mProvinceDatas, which is inherited from BaseActivity, as a list.
 * Tapping one opens SListViewAct with that province and its cities from mCitisDatasMap, then
 * closes this screen.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.ProvinceAdapter;
import com.beldatia.util.SizeUtil;

public class ProvinceActivity extends BaseActivity{

	private ListView province_list;
	private ProvinceAdapter adapter;
	
	private TextView title;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_province);
		
		// Scales the loaded view tree by screen size, so it must run after setContentView.
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		
		intent = getIntent();
		
		title = (TextView) findViewById(R.id.common_title);
		title.setText("选择城市");
		
		province_list = (ListView) findViewById(R.id.province_list);
		adapter = new ProvinceAdapter(ProvinceActivity.this, mProvinceDatas);
		province_list.setAdapter(adapter);
		
		province_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes mProvinceDatas directly, because the adapter is built
				// from that same array.
				String province = mProvinceDatas[position];
				String[] cities = mCitisDatasMap.get(province);
				// A province with no map entry still passes a one-item array holding an empty
				// string, so the cities extra is never null.
				if (cities == null)
					cities = new String[] { "" };
				Intent i = new Intent();
				i.putExtra("cities", cities);
				i.putExtra("province", province);
				i.setClass(ProvinceActivity.this, SListViewAct.class);
				startActivity(i);
				// Finishing here means going back from the city list skips this screen.
				finish();
			}
		});
		
		
		findViewById(R.id.common_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
