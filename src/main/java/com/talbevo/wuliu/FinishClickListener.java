/*
 * On a click of the Dlg_Yes view, opens the app settings and then finishes the activity; other
 * views do nothing.
 */
package com.talbevo.wuliu;

import android.view.View;

class FinishClickListener implements ViewClickListener {
	final WuLiu activity;

	FinishClickListener(WuLiu activity) {
		this.activity = activity;
	}

	public void onViewClick(View v) {
		if (v.getId() == R.id.Dlg_Yes) {
			activity.openAppSettings();
			activity.finish();
		}
	}
}
