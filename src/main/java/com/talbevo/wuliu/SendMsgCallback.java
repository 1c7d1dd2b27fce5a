/*
 * Logs results under app.tag: the four-argument a logs a fixed error line, and the two-argument a
 * logs the response body.
 */
package com.talbevo.wuliu;

import android.util.Log;

import okhttp3.Call;

class SendMsgCallback extends com.b.a.a.b.c {
	final Wlapp app;

	SendMsgCallback(Wlapp app, String tag) {
		super(tag);
		this.app = app;
	}

	@Override
	public void a(Call call, Exception e, String s, int id) {
		Log.v(app.tag, "Error : sendAppMsg");
	}
	
	@Override
	public void a(String body, int id) {
		Log.v(app.tag, body);
	}
}
