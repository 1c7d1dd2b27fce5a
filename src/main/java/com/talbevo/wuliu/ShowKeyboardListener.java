/*
 * On click, gets the InputMethodManager from the Search_Good activity and requests the soft
 * keyboard for the clicked view, with no flags.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardListener implements View.OnClickListener {
	final Search_Good activity;

	ShowKeyboardListener(Search_Good activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
	}
}
