package com.talbevo.wuliu;

/**
 * 更新事件实现
 */
class RefreshListenerImpl implements ProgressListener {


	final GoodsListFragment fragment;
	
	RefreshListenerImpl(GoodsListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void setProgress(int i) {
		// Both paths pass refreshing true, so they go ahead even while a load is running.
		if (i == 0)// listview头部刷新
			fragment.refreshFromTop(true);
		else
			// listview加载更多
			fragment.refresh(SortOrder.down,true);
			}
}
