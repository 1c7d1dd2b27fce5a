/*
 * Defines a Service whose onBind returns null, so it can be started but not bound. The static
 * cleanUp removes wuliu.apk from WuLiu.appDir and can be called without a running instance.
 */
package com.talbevo.wuliu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Service side of the apk download. DownloadStopReceiver calls cleanUp and then stops it.
 */
public class DownLoadService extends Service {

	/**
	 * Deletes the apk that ApkDownloadTask writes under WuLiu.appDir, so a stopped download
	 * leaves no partial file to be installed later.
	 */
	public static void cleanUp(Context context) {
		File apk = new File(WuLiu.appDir, "wuliu.apk");
		if (apk.exists()) {
			// delete's boolean result is not checked, so a file that cannot be removed stays
			// without any notice.
			apk.delete();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
