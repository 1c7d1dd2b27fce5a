/*
 * Runs after the header slides away. If a position provider exists and refresh is enabled, it
 * clears the scroll offset and reselects the provider's first row, offset by the header height. It
 * always sets the state to RESET.
 */
package com.talbevo.wuliu;

class ScrollResetCallback implements AnimationEndListener { 
	final RefreshListView listView;
	ScrollResetCallback(RefreshListView lv) {
		listView = lv;
	}
	@Override public void onAnimationEnd() {
		if (listView.positionProvider!=null && listView.refreshEnabled == true){
			final int first=listView.positionProvider.getFirstPosition();
			final int height=listView.headerView.getMeasuredHeight();
			listView.scrollTo(0,0);
			listView.listView.setSelectionFromTop(first, height);
		}
		listView.state=RefreshState.RESET;
	}
}
