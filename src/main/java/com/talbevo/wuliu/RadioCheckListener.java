/*
 * Switches the shared adapter between the car and goods lists when the type radio button changes,
 * then refreshes the empty-list page; any other id only refreshes the page.
 */
package com.talbevo.wuliu;

import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	final  PublishFragment host; 
	RadioCheckListener(PublishFragment host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		
		case R.id.rb_view_che:
			host.adapter.items = host.carList;
			host.adapter.notifyDataSetChanged();
			break;
		case R.id.rb_view_huo:
			host.adapter.items = host.goodsList;
			host.adapter.notifyDataSetChanged();
			break;
		}
		host.updateEmptyView();
	}
}
