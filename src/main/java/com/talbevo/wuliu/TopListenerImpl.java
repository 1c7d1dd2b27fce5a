/*
 * When the list reports reaching its top, resets the new-row count and hides the banner that
 * parseInfoList showed.
 */
package com.talbevo.wuliu;

import android.view.View;

/**
 * top事件实现
 */
class TopListenerImpl implements SimpleCallback {


	final GoodsListFragment fragment;
	
	
	TopListenerImpl(GoodsListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	
	@Override
	public void perform() {
		fragment.newInfoCount =  0;
		if(fragment.newInfoLayout.getVisibility() == View.VISIBLE)
			fragment.newInfoLayout.setVisibility(View.GONE);
	}
}
