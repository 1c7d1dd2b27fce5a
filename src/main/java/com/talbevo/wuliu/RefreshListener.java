package com.talbevo.wuliu;

class RefreshListener implements ProgressListener
{
	final ActivityMyInfo activity;
	
	RefreshListener(ActivityMyInfo a)
	{
		activity = a;
	}
	
	/**
	 * 0 triggers reload(true); any other value calls refresh with SortOrder.down.
	 */
	@Override
	public void setProgress(int v)
	{
		if (v==0)
		{
			activity.reload(true);
		}
		else
		{
			activity.refresh(SortOrder.down, true);
		}
	}
}
