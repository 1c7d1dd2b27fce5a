/*
 * Reports the time taken to app.onProgress. Both a overloads pass the stored start time and the
 * current time in milliseconds, so success and failure are measured alike.
 */
package com.talbevo.wuliu;

import okhttp3.Call;

class TimeRecordCallback extends com.b.a.a.b.d {
	final Wlapp app;
	private final long startTime;

	TimeRecordCallback(Wlapp app, long startTime) {
		this.app = app;
		this.startTime = startTime;
	}

	@Override
	public void a(Call call, Exception e, String s, int id) {
		app.onProgress(startTime, System.currentTimeMillis());
	}

	@Override
	public void a(String body, int id) {
		app.onProgress(startTime, System.currentTimeMillis());
	}
}
