/*
 * Runs on the activity's handler thread, turning message codes from the download, poll and
 * location code into UI work. Code 1 copies downloadProgress into the progress bar if one exists.
 * Code 4 shows a download-complete toast and tries installApk, falling back to onInitStep when it
 * returns false. Code 5 logs and calls onInitStep.
 */
package com.talbevo.wuliu;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

class UpdateHandler extends Handler {
	final WuLiu activity;

	UpdateHandler(WuLiu activity) {
		this.activity = activity;
	}

	public void handleMessage(Message m) {
		switch (m.what) {
		case 1:
			if (activity.progressBar != null) {
				activity.progressBar.setProgress(activity.downloadProgress);
			}
			break;
		case 2:
			String str = m.getData().getString("info");
			if (str != null) {
				return;
			}
		case 4:
			Wlapp.showToast("下载完成");
			if (!activity.installApk()) {
				activity.onInitStep();
			}
			break;
		case 5:
			Log.v(activity.tag, String.format("StartOK %d",
					Process.myTid()));
			activity.onInitStep();
		}
	}
}
