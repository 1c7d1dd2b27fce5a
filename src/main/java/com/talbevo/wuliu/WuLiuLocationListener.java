/*
 * Takes location updates until activity.started is set, then stops the location client on the next
 * callback. A fix with error code 0 is copied into locationProvider with locType 161 and
 * converted, and start-up continues through message 5. A null or failed fix counts as a retry.
 * Once retryCount exceeds the limit, start-up continues without a fix.
 */
package com.talbevo.wuliu;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

class WuLiuLocationListener implements AMapLocationListener {
	final WuLiu activity;

	WuLiuLocationListener(WuLiu activity) {
		this.activity = activity;
	}

	public void onLocationChanged(AMapLocation location) {
		// Debuggable builds give up sooner. With a limit of 5, the sixth failed callback ends the
		// wait; with 1, the second does.
		int limit = Wlapp.isDebuggable(activity) ? 1 : 5;

		if (activity.started) {
			activity.locationClient.stopLocation();
		} else {
			if (location != null) {
				int errorCode = location.getErrorCode();
				if (errorCode == 0) {
					Wlapp.instance.locationProvider.latitude = location
							.getLatitude();
					Wlapp.instance.locationProvider.longitude = location
							.getLongitude();
					Wlapp.instance.locationProvider.radius = location
							.getAccuracy();
					Wlapp.instance.locationProvider.time = location.getTime();
					// 161 is recorded for every successful fix, whatever type the provider
					// reported.
					Wlapp.instance.locationProvider.locType = 161;
					activity.convertCoordinate(Wlapp.instance.locationProvider);
					activity.started = true;
					// Message 5 is not posted once the activity is finishing.
					if (!activity.isFinishing()) {
						activity.handler.sendEmptyMessage(5);
					}
					return;
				}
				// A failure's error code replaces locType, so the provider keeps the most recent
				// failure reason.
				Wlapp.instance.locationProvider.locType = location
						.getErrorCode();
				Log.v(activity.tag, String.format("Lbs %d %s  %s",
						errorCode,
						location.getErrorInfo(), location.getLocationDetail()));
			}

			activity.retryCount += 1;
			if (activity.retryCount > limit) {
				activity.started = true;
				if (!activity.isFinishing()) {
					activity.handler.sendEmptyMessage(5);
				}
			}
		}
	}
}
