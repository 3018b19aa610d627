/*
 * Hosts four bottom tabs in a FragmentTabHost and routes activity results to the tab fragments.
 * The third tab has no page of its own. Selecting it opens MsgPushActivity for a result, and
 * onActivityResult then either switches to the time tab and refreshes it, or returns to the tab
 * saved in lastTab. Other request codes are forwarded to the fragment found by its tab tag.
 * mTabHost is static, so it refers to the host of the most recently created MainActivity.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabHost;

import com.beldatia.R;
import com.beldatia.fragment.FragmentCenter;
import com.beldatia.fragment.FragmentHome;
import com.beldatia.fragment.FragmentMy;
import com.beldatia.fragment.FragmentTime;
import com.beldatia.util.SizeUtil;

/**
 * 主页面：首页、时间、发布、我的
 */
public class MainActivity extends FragmentActivity {

	/** 发布任务的请求码 */
	private static final int REQUEST_PUBLISH = 3;

	public static FragmentTabHost mTabHost;
	private String[] TabTag = { "首页", "时间", "发布", "我的" };
	private Class[] ClassTab = { FragmentHome.class, FragmentTime.class,
			FragmentCenter.class, FragmentMy.class };
	// 选发布之前所在的页
	private int lastTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		initView();
		setListener();
	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// The loop bound 4 matches the lengths of TabTag and ClassTab. Each tag is also the
		// fragment tag that tabFragment and findFragmentByTag look up.
		for (int i = 0; i < 4; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(TabTag[i]),
					ClassTab[i], null);
		}
	}

	private void setListener() {
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals(TabTag[2])) {
					// 中间的发布页是空的，打开发布任务
					Intent intent = new Intent(MainActivity.this, MsgPushActivity.class);
					startActivityForResult(intent, REQUEST_PUBLISH);
					overridePendingTransition(R.anim.bottom_to_top, 0);
				} else {
					// The listener runs after the switch, so getCurrentTab is the newly chosen
					// tab. lastTab therefore holds the last tab other than publish, which is where
					// a cancelled publish returns.
					lastTab = mTabHost.getCurrentTab();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 页面自己 startActivityForResult 的结果由 FragmentActivity 交给该页
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PUBLISH:
			if (resultCode == RESULT_OK) {
				// 发布成功，到时间页看新任务
				mTabHost.setCurrentTab(1);
				// Forcing pending transactions makes the time tab's fragment present, so
				// findFragmentByTag can find it right after setCurrentTab.
				getSupportFragmentManager().executePendingTransactions();
				((FragmentTime) getSupportFragmentManager().findFragmentByTag(TabTag[1])).refresh();
			} else {
				mTabHost.setCurrentTab(lastTab);
			}
			break;
		case 1:// 首页 → 找人
			// The result for code 1 goes to the home tab's fragment, found by its tag.
			tabFragment(0).onActivityResult(requestCode, resultCode, data);
			break;
		case 4:// 时间页 → 找人
		case 5:
		case 6:// 时间页 → 任务详情
			// Results that carry no data intent are not forwarded to the time tab. This happens,
			// for example, when the started screen finishes without setting a result.
			if (data != null) {
				tabFragment(1).onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 7:// 我的 → 编辑资料
			if (resultCode == RESULT_OK) {
				((FragmentMy) tabFragment(3)).refresh();
			}
			break;
		default:
			break;
		}
	}

	private Fragment tabFragment(int tab) {
		return getSupportFragmentManager().findFragmentByTag(TabTag[tab]);
	}
}
