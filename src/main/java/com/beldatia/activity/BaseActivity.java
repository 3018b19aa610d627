/*
 * Loads province and city lists from an asset text file when the activity is created, so
 * subclasses can read mProvinceDatas for the province order and mCitisDatasMap for each province's
 * cities. initProvinceDatas runs inside onCreate right after super.onCreate, so both fields are
 * filled before a subclass's onCreate continues past its own super call.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 省市数据：assets/province_city.txt，每行“省:市,市,…”
 */
public class BaseActivity extends Activity {

	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省 → 该省的市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProvinceDatas();
	}

	private void initProvinceDatas() {
		ArrayList<String> provinces = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(
					"province_city.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only lines that split into exactly two parts are kept; lines with no colon or
				// more than one are skipped. For example "A:x,y" adds province "A" and maps it to
				// {"x","y"}. A repeated province is listed twice, and the map keeps its last
				// cities.
				String[] parts = line.split(":");
				if (parts.length == 2) {
					provinces.add(parts[0]);
					mCitisDatasMap.put(parts[0], parts[1].split(","));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs after the try, so on a read error the array holds the provinces read so far,
		// which is none if the file could not be opened.
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
	}
}
