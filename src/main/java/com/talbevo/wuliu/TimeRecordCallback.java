package com.talbevo.wuliu;

class TimeRecordCallback extends com.b.a.a.b.d {
	final Wlapp app;
	private final long startTime;

	TimeRecordCallback(Wlapp app, long startTime) {
		this.app = app;
		this.startTime = startTime;
	}

	@Override
	public void a(a.g call, Exception e, String s, int id) {
		app.onProgress(startTime, System.currentTimeMillis());
	}

	@Override
	public void a(String body, int id) {
		app.onProgress(startTime, System.currentTimeMillis());
	}
}
