/*
 * Downloads the update APK into WuLiu.appDir as wuliu.apk on a background thread, reporting
 * through the activity's handler. Each read posts message 1 after updating
 * activity.downloadProgress; end of stream posts 4. If the loop breaks early because
 * activity.ready is set, or an exception is caught, finished stays false and message 5 is posted
 * instead.
 */
package com.talbevo.wuliu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadTask implements Runnable {
	final WuLiu activity;
	private boolean finished;

	ApkDownloadTask(WuLiu activity) {
		this.activity = activity;
		finished = false;
	}

	public void run() {
		try {
			// Raising pendingCallbacks above zero is what keeps PeriodicPollTask's loop running.
			activity.pendingCallbacks = 100;

			HttpURLConnection http = (HttpURLConnection) new URL(activity.apkUrl).openConnection();
			http.connect();
			int total = http.getContentLength();

			InputStream is = http.getInputStream();
			File dir = new File(WuLiu.appDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File(dir, "wuliu.apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int done = 0;
			for (;;) {
				int cnt = is.read(buffer);
				if (cnt > 0) {
					done += cnt;
				}
				// Progress is a whole percentage of the content length; for example, 512 bytes
				// done of 2048 gives 25.
				activity.downloadProgress = ((int) ((float) done / total * 100.0F));
				activity.handler.sendEmptyMessage(1);
				// The end-of-stream check comes after the progress post, so the final update
				// reflects every byte written.
				if (cnt <= 0) {
					activity.handler.sendEmptyMessage(4);
					finished = true;
					break;
				}
				fos.write(buffer, 0, cnt);
				if (activity.ready) {
					break;
				}
			}
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!finished) {
			activity.handler.sendEmptyMessage(5);
		}
	}
}
