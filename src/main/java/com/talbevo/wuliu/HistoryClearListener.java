/*
 * Dialog handler that empties the shared history list, searches for the key at the chosen index of
 * Wlapp.searchConfig.searchKeys, and closes the dialog.
 */
package com.talbevo.wuliu;

import android.content.DialogInterface;

class HistoryClearListener implements DialogInterface.OnClickListener {
	final OLD_Delete_SearchInfo activity;
	HistoryClearListener(OLD_Delete_SearchInfo ac) {
		activity = ac;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		OLD_Delete_SearchInfo.historyItems.clear();
		// which is the index of the tapped dialog item, so searchKeys must line up with the
		// dialog's items.
		activity.search(Wlapp.searchConfig.searchKeys[which]);
		dialog.dismiss();
	}
}
