/*
 * Reaches the activity through the UpdateCheckCallback it was built with. Each click calls
 * installApk again, so repeated taps start the installer each time.
 */
package com.talbevo.wuliu;

import android.view.View;

/**
 * The update panel's button: hands the downloaded apk to the installer. Start-up keeps waiting
 * for the update (ApkDownloadTask raised pendingCallbacks to hold it).
 */
class UpdateClickListener implements View.OnClickListener {
	final UpdateCheckCallback callback;

	UpdateClickListener(UpdateCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.activity.installApk();
	}
}
