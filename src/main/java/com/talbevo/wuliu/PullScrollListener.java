/*
 * Starts a refresh when scrolling stops with the list at its very top and the header shown. It
 * animates the scroll to the negative header height and marks the state REFRESHING.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AbsListView;

class PullScrollListener implements AbsListView.OnScrollListener {
	final RefreshListView refreshListView;
	PullScrollListener(RefreshListView lv) {
		refreshListView = lv;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			View firstVisibleItemView = refreshListView.listView.getChildAt(0);
			int firstVisibleItemIndex = refreshListView.listView.getFirstVisiblePosition();
			// All five conditions must hold: a first child exists, it is row 0, its top is not
			// above the list's top, the header is visible, and refresh is enabled.
			if (firstVisibleItemView != null && firstVisibleItemIndex == 0 && firstVisibleItemView.getTop() >= view.getTop() && refreshListView.headerView.getVisibility() == View.VISIBLE && refreshListView.refreshEnabled) {
				refreshListView.smoothScrollTo(-refreshListView.headerView.getHeight(), refreshListView.restPosition);
				refreshListView.state = RefreshState.REFRESHING;
    		}
    	}
    }
}
