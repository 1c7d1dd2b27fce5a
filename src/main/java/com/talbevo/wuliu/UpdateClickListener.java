package com.talbevo.wuliu;

import android.view.View;

/**
 * The update panel's button. With a complete, correctly signed apk in place it starts the
 * install. Otherwise the update is given up: the download loop is told to stop, the panel is
 * hidden and start-up goes on at once.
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
		activity.pendingCallbacks = 1;
		activity.onInitStep();
	}
}
