/*
 * Hosts two fragment tabs in a FragmentTabHost, switched by a custom TabSelector2 instead of the
 * host's own indicators. onCreate runs its steps in a required order: initData sets r before
 * fillData reads the title string, and initView sets up mTabHost before the selector callback
 * registered in setListener can switch tabs.
 */
package com.beldatia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.fragment.FragmentBeiyuyue;
import com.beldatia.fragment.FragmentYuyue;
import com.beldatia.util.SizeUtil;
import com.beldatia.view.TabSelector2;

public class YuyueActivity extends FragmentActivity implements View.OnClickListener {
	private Context context = this;
	private FragmentTabHost mTabHost;
    /**
     * TabTag and ClassTab are parallel arrays: index i pairs a tab tag with its fragment class,
     * and the same tag is used later to look the fragment up.
     */
    private String[] TabTag = { "被预约", "预约" };  
    private Class[] ClassTab = { FragmentBeiyuyue.class, FragmentYuyue.class};
    private Resources r;

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.act_yuyue);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
        initData(); 
        initView();  
		fillData();
		setListener();
    }

	private void initData() {
		r = getResources();
	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);  
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);  
        // The bound of 2 matches the length of both arrays; adding a tab means growing both arrays
        // and this bound together.
        for (int i = 0; i < 2; i++) {
            mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(TabTag[i]), ClassTab[i], null); 
        }  
	}

	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		TabSelector2 as=(TabSelector2) findViewById(R.id.appointment_selector);
		as.setOnMyTabListener(new TabSelector2.MyTabListener() {
			
			@Override
			public void onTabListener(int position) {
				// selector positions start at 1, tab indices at 0
				mTabHost.setCurrentTab(position-1);
			}
		});
	}

	private void fillData() {
		 TextView tv = (TextView) findViewById(R.id.common_title);
		 tv.setText(r.getString(R.string.yuyue));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back_btn:
				YuyueActivity.this.finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result, whatever its request code, goes only to the fragment under the
		// first tag; super.onActivityResult is not called.
		Fragment f=getSupportFragmentManager().findFragmentByTag(TabTag[0]);
		f.onActivityResult(requestCode, resultCode, data);
	}
}
