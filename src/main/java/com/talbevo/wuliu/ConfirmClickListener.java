/*
 * Handles a click in the republish confirmation dialog; only the Dlg_Yes button republishes the
 * stored item through the fragment reached via parent.host.
 */
package com.talbevo.wuliu;

import android.view.View;

import org.json.JSONObject;

final class ConfirmClickListener implements ViewClickListener {
	final RepublishItemListener parent;
	ConfirmClickListener(RepublishItemListener parent, JSONObject data) {
		this.parent = parent;
		this.item = data;
	}

	private final JSONObject item;

	@Override
	public void onViewClick(View view) {
		switch ((view.getId())) {
		case R.id.Dlg_Yes:
			parent.host.republishItem(item);
			break;
		}

	}

}
