/*
 * Ties Add_Goods's summary text to its input fields: every finished edit, typed, pasted or set by
 * code, calls refreshSummary once. The before and during hooks do nothing.
 */
package com.talbevo.wuliu;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes Add_Goods's summary text whenever a watched field changes.
 */
class WatcherListener implements TextWatcher {
	final Add_Goods activity;

	WatcherListener(Add_Goods activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.refreshSummary();
	}
}
