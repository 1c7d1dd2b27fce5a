/*
 * On any broadcast it receives, runs DownLoadService's cleanup with the receiving context, then
 * stops the service instance it was built with.
 */
package com.talbevo.wuliu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadStopReceiver extends BroadcastReceiver {

	final DownLoadService service;

	DownloadStopReceiver(DownLoadService downLoadService) {
		service = downLoadService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownLoadService.cleanUp(context);
		service.stopSelf();//停掉服务
	}
}
