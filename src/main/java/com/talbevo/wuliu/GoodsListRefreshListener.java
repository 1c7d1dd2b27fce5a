/*
 * Forwards list refresh events to GoodsListFragment. Location 0 reloads from the top, and any
 * other value, not only 1, loads more in SortOrder.down.
 */
package com.talbevo.wuliu;

/**
 * 更新事件实现
 */
class GoodsListRefreshListener implements OnRefreshListener {


	final GoodsListFragment fragment;
	
	GoodsListRefreshListener(GoodsListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onRefresh(int location) {
		// Both paths pass refreshing true, so they go ahead even while a load is running.
		if (location == 0)// listview头部刷新
			fragment.refreshFromTop(true);
		else
			// listview加载更多
			fragment.refresh(SortOrder.down,true);
			}
}
