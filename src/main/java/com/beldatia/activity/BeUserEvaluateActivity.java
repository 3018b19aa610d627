/*
 * Shows the act_evaluate layout with no data, listeners or network calls, so the screen stays
 * exactly as the layout defines it.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.beldatia.R;

/**
 * 被用户评价
 */
public class BeUserEvaluateActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_evaluate);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
