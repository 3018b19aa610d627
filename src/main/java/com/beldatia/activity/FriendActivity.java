/*
 * Shows the user's social lists as three fragment tabs in a FragmentTabHost: mutual follows,
 * people followed and followers. A custom TabSelector3 drives which tab is visible, so the host's
 * own indicators are not what the user taps. The title text comes from a string resource, and the
 * back button finishes the activity.
 */
package com.beldatia.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.fragment.FragmentFollowMe;
import com.beldatia.fragment.FragmentFollowedEachOther;
import com.beldatia.fragment.FragmentMyFollow;
import com.beldatia.util.SizeUtil;
import com.beldatia.view.TabSelector3;

public class FriendActivity extends FragmentActivity implements View.OnClickListener{

	private Context context = this;
	private FragmentTabHost mTabHost;
    /**
     * TabTag and ClassTab are parallel: index i pairs a tag with its fragment class. The loop in
     * initView hard-codes 3, so both arrays must keep exactly three entries.
     */
    private String TabTag[]={"互相关注","关注","被关注"};
    private Class ClassTab[]={FragmentFollowedEachOther.class,FragmentMyFollow.class,FragmentFollowMe.class};
	private Resources r;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend);
		SizeUtil.AutoSetSize(getResources(),getWindow().getDecorView());
		
		// initData must run before fillData, which reads r to set the title.
		initData();
		initView();
		fillData();
		setListener();
	}
	
	private void initData() {
		r = getResources();
	}
    private void initView(){
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must precede addTab; fragments are placed into realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
        for(int i = 0 ;i < 3 ;i++){
            mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(TabTag[i]), ClassTab[i], null);
        }
    }
    

	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		((TabSelector3) findViewById(R.id.followTypeSelector)).setOnMyTabListener(new TabSelector3.MyTabListener() {
			@Override
			public void onTabListener(int i) {
				// selector positions start at 1, tabs at 0
				mTabHost.setCurrentTab(i-1);
			}
		});
	}


	private void fillData() {
		((TextView) findViewById(R.id.common_title)).setText(r.getString(R.string.friend));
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
