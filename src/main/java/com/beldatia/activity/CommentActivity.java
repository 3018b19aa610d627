/*
 * Hosts two fragment tabs, for received and sent comments, in a FragmentTabHost that a custom
 * TabSelector2 strip switches, and repaints the root layout's background on every resume from the
 * "location" preferences. onCreate fixes the order: resources are cached before fillData reads the
 * title string, and the tab host is set up before the selector listener can switch tabs.
 */
package com.beldatia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.fragment.FragmentReceivedComment;
import com.beldatia.fragment.FragmentSendComment;
import com.beldatia.util.LinearLayoutBackgroundLoader;
import com.beldatia.util.SizeUtil;
import com.beldatia.util.UpdateMyBackgroundUtil;
import com.beldatia.view.TabSelector2;

/**
 * 评论
 */
public class CommentActivity extends FragmentActivity implements View.OnClickListener{
	
	private Context context = this;
	private FragmentTabHost mTabHost;
	/**
	 * TabTag and ClassTab are paired by index, and each tag is also the tab's indicator text.
	 */
	private String[] TabTag = { "收到的评论", "发出的评论" };
	private Class[] ClassTab = { FragmentReceivedComment.class,
			FragmentSendComment.class };
	private Resources resources;
	private SharedPreferences sp1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment);
		//自动适配各种尺寸手机对应的大小
        SizeUtil.AutoSetSize(getResources(),getWindow().getDecorView());
        sp1 = getSharedPreferences("location", MODE_PRIVATE);
		
		initData();
		initView();
		fillData();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("sp1", sp1.getString("location", ""));
		// Any stored location other than "9", including an empty one, is turned into a bundled
		// drawable by UpdateMyBackgroundUtil; "9" switches to the image address kept under
		// networkBackground.
		if(!sp1.getString("location", "").equals("9")) {
			findViewById(R.id.main_ly).setBackgroundResource(UpdateMyBackgroundUtil.defaultBackgroundSet(sp1.getString("location", "")));
		} else {
			// With "9" but no saved address, the current background is left unchanged.
			if(!sp1.getString("networkBackground", "").equals("")) {
				LinearLayoutBackgroundLoader.getInstances(CommentActivity.this).DisplayImage(sp1.getString("networkBackground", ""), (LinearLayout)findViewById(R.id.main_ly));
			}
		}
	}
	
	private void initData() {
		resources = getResources();
	}
	
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		// The bound 2 must match the length of both TabTag and ClassTab.
		for (int i = 0; i < 2; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(TabTag[i]),
					ClassTab[i], null);
		}
	}
	
	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		((TabSelector2)findViewById(R.id.followTypeSelector)).setOnMyTabListener(new TabSelector2.MyTabListener() {
			
			@Override
			public void onTabListener(int position) {
				// Subtracting one treats selector positions as one-based, so position 1 selects
				// tab index 0, the received-comments tab.
				mTabHost.setCurrentTab(position - 1);
			}
		});
	}
	
	private void fillData(){
		((TextView)findViewById(R.id.common_title)).setText(resources.getString(R.string.comment));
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
