/*
 * Confirms app exit by dismissing the dialog and releasing the goods list fragment if present. It
 * then kills the current process, so the release must come first.
 */
package com.talbevo.wuliu;

import android.content.DialogInterface;
import android.os.Process;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final WuLiu activity;

	ExitConfirmListener(WuLiu activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
		if (activity.goodsListFragment != null) {
			activity.goodsListFragment.release();
		}
		Process.killProcess(Process.myPid());
	}
}
