/*
 * Bridges OnRefreshListener events to ActivityMyInfo, passing true on both paths. Any non-zero
 * location takes the refresh path.
 */
package com.talbevo.wuliu;

class MyInfoRefreshListener implements OnRefreshListener
{
	final ActivityMyInfo activity;
	
	MyInfoRefreshListener(ActivityMyInfo a)
	{
		activity = a;
	}
	
	/**
	 * 0 triggers reload(true); any other value calls refresh with SortOrder.down.
	 */
	@Override
	public void onRefresh(int location)
	{
		if (location==0)
		{
			activity.reload(true);
		}
		else
		{
			activity.refresh(SortOrder.down, true);
		}
	}
}
