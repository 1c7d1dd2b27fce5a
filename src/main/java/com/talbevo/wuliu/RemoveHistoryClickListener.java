/*
 * Deletes one search-history row whose position is stored in the clicked view's tag. An
 * out-of-range position is ignored. The row is removed from historyList, and from the search_log
 * table when logId is positive, before the adapter is told to redraw.
 */
package com.talbevo.wuliu;

import android.view.View;

class RemoveHistoryClickListener implements View.OnClickListener {
	final Search_Good activity;

	RemoveHistoryClickListener(Search_Good activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int pos = ((Integer) v.getTag()).intValue();
		if (pos < activity.historyList.size()) {
			SearchCondition cond = (SearchCondition) activity.historyList
					.remove(pos);
			if (cond.logId > 0) {
				Wlapp.database.deleteRow("search_log", cond.logId);
			}
			activity.historyAdapter.notifyDataSetChanged();
		}
	}
}
