/*
 * Toggles the checked flag of the tapped CheckItem in the owner's infoItems list, then refreshes
 * infoAdapter so the rows redraw from that flag.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class AddInfoItemClickListener implements AdapterView.OnItemClickListener {
	final AddHuoYunInfo owner;
	AddInfoItemClickListener(AddHuoYunInfo op){
		owner=op;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		CheckItem item=(CheckItem) owner.infoItems.get(pos);
		item.checked=!item.checked;
		owner.infoAdapter.notifyDataSetChanged();
	}

}
