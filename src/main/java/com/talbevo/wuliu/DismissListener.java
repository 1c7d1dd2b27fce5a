/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.talbevo.wuliu;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final WuLiu activity;

	DismissListener(WuLiu activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
	}
}
