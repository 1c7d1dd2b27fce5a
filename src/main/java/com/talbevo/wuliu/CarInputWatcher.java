/*
 * Ties Add_Car's summary text to its input fields: every finished edit, whether typed, pasted or
 * set by code, calls refreshInfoText once, and nothing before or during the change.
 */
package com.talbevo.wuliu;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes Add_Car's summary text whenever a watched field changes.
 */
class CarInputWatcher implements TextWatcher {
	final Add_Car activity;

	CarInputWatcher(Add_Car activity) {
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
		activity.refreshInfoText();
	}
}
