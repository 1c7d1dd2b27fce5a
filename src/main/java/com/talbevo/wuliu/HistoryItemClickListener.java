/*
 * Removes the tapped entry from the shared history list, then refreshes the activity's adapter so
 * the row disappears.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final OLD_Delete_SearchInfo activity;
	HistoryItemClickListener(OLD_Delete_SearchInfo ac) {
		activity = ac;
	}
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, 
			final long idLong) {
		// Positions at or past the list's current size are skipped, so a stale tap cannot throw.
		if (OLD_Delete_SearchInfo.historyItems.size() > position) {
			OLD_Delete_SearchInfo.historyItems.remove(position);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
