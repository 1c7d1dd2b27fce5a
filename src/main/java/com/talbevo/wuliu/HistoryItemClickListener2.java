package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener2 implements AdapterView.OnItemClickListener {
	final Search_Good activity;

	HistoryItemClickListener2(Search_Good activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (activity.historyList.size() > pos) {
			activity.returnResult((SearchCondition) activity.historyList
					.get(pos));
		}
	}
}
