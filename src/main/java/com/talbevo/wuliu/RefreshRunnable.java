/*
 * Runnable that calls finishRefresh on its RefreshListView, so the end of a refresh can be posted
 * to run later.
 */
package com.talbevo.wuliu;

class RefreshRunnable implements Runnable { 
	final RefreshListView listView;
	RefreshRunnable(RefreshListView lv) {
		listView = lv;
	}
	@Override 
	public void run() {
		listView.finishRefresh();
	}
}
