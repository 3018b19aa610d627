// Stand-in for handmark pull-to-refresh's ILoadingLayout: the labels of the header/footer shown while pulling.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setLastUpdatedLabel(CharSequence label);
}
