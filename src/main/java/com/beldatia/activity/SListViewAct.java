/*
 * Lists the cities of one province, received in the "cities" and "province" extras. Tapping a city
 * sends a broadcast with action "selectCity" that carries the name under "cityName", then closes
 * this screen. The choice therefore reaches any receiver registered for that action, rather than
 * coming back as an activity result.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.ProvinceAdapter;
import com.beldatia.util.SizeUtil;

/**
 * 选城市：列出所选省的市（extra cities、province），选中的市广播给 MyInfoActivity
 */
public class SListViewAct extends Activity implements View.OnClickListener {

	private String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_slistview);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		cities = getIntent().getStringArrayExtra("cities");
		((TextView) findViewById(R.id.common_title)).setText(getIntent().getStringExtra("province"));
		ListView cityList = (ListView) findViewById(R.id.city_list);
		cityList.setAdapter(new ProvinceAdapter(this, cities));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("selectCity");
				// position indexes the same array that was given to ProvinceAdapter, so the
				// broadcast name matches the tapped row.
				intent.putExtra("cityName", cities[position]);
				sendBroadcast(intent);
				finish();
			}
		});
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
}
