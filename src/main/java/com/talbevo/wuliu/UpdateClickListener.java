package com.talbevo.wuliu;

import android.view.View;

/**
 * The update panel's button. With a complete, correctly signed apk in place it starts the
 * install. Otherwise the update is given up: the download loop is told to stop (ApkDownloadTask
 * then reports the step done and start-up goes on) and the panel is hidden.
 */
class UpdateClickListener implements View.OnClickListener {
	final UpdateCheckCallback callback;

	UpdateClickListener(UpdateCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		WuLiu activity = callback.activity;
		if (activity.installApk()) {
			return;
		}
		activity.ready = true;
		View panel = activity.findViewById(R.id.download_line);
		if (panel != null) {
			panel.setVisibility(View.GONE);
		}
	}
}
