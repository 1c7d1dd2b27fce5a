/*
 * Tapping a row removes that position from cityAdapter.items and redraws the list, so the backing
 * list must allow removal.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class RemoveItemListener implements AdapterView.OnItemClickListener {
	final Search_Good activity;

	RemoveItemListener(Search_Good activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.cityAdapter.items.remove(position);
		activity.cityAdapter.notifyDataSetChanged();
	}
}
