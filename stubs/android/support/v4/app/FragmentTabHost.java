// Stand-in for android.support.v4.app.FragmentTabHost (not in support-v4 r7): a TabHost that shows one support Fragment at a time in a container.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private TabHost.OnTabChangeListener mOnTabChangeListener;
	private TabInfo mLastTab;

	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * containerId: the view the tabs' fragments are shown in. A layout without its own
	 * tab strip (@android:id/tabs) or tab content frame (@android:id/tabcontent) gets hidden ones.
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		if (findViewById(android.R.id.tabs) == null) {
			TabWidget tabs = new TabWidget(context);
			tabs.setId(android.R.id.tabs);
			tabs.setVisibility(View.GONE);
			addView(tabs, new FrameLayout.LayoutParams(0, 0));
		}
		if (findViewById(android.R.id.tabcontent) == null) {
			FrameLayout content = new FrameLayout(context);
			content.setId(android.R.id.tabcontent);
			addView(content, new FrameLayout.LayoutParams(0, 0));
		}
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// the tab's own content is an empty view: the fragment goes into the container
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// a fragment kept by the manager from an earlier instance of the activity is reused
		info.fragment = mFragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			mFragmentManager.beginTransaction().detach(info.fragment).commitAllowingStateLoss();
		}
		mTabs.add(info);
		addTab(tabSpec);
		// a TabHost that does not choose its first tab as it gets it: show that tab now
		if (mLastTab == null) {
			showTab(getCurrentTabTag());
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		showTab(tabId);
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	/** Detaches the fragment shown and shows the tab's one (made on its first showing). */
	private void showTab(String tabId) {
		TabInfo newTab = null;
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).tag.equals(tabId)) {
				newTab = mTabs.get(i);
			}
		}
		if (newTab != null && newTab != mLastTab) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
			// r7's FragmentActivity still counts its state as saved in onActivityResult: a tab
			// chosen there must swap all the same
			ft.commitAllowingStateLoss();
		}
	}
}
