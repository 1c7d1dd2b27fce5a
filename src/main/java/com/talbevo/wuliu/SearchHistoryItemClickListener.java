/*
 * Turns a tap on Search_Good's history list into returnResult with that row's SearchCondition.
 * Positions at or past historyList's size are ignored.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
	final Search_Good activity;

	SearchHistoryItemClickListener(Search_Good activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (activity.historyList.size() > pos) {
			activity.returnResult((SearchCondition) activity.historyList
					.get(pos));
		}
	}
}
