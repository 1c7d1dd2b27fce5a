package com.talbevo.wuliu;

import android.view.View;

class CollectIdsClickListener implements ViewClickListener {
	final DeleteItemClickListener host;
	private final InfoItem item;

	CollectIdsClickListener(DeleteItemClickListener host, InfoItem item) {
		this.host = host;
		this.item = item;
	}

	public void onViewClick(View v) {
		if (v.getId() == R.id.Dlg_Yes) {
			this.host.activity.deleteInfo(Integer.toString(item.type));
		}
	}
}
