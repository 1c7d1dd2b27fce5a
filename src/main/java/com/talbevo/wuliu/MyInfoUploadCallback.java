/*
 * Parses the server reply for ActivityMyInfo's list loads and passes accepted JSON to
 * activity.parseList with the stored direction.
 */
package com.talbevo.wuliu;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Reports results to ActivityMyInfo. Each shown path calls onLoadFinished once, with the direction
 * and refresh flag given here.
 */
class MyInfoUploadCallback extends com.b.a.a.b.c {
	final ActivityMyInfo activity;

	private final SortOrder direction;
	private final boolean refresh;

	MyInfoUploadCallback(ActivityMyInfo activity, String s,
								   SortOrder direction, boolean refresh) {
		super(s);
		this.activity = activity;
		this.direction = direction;
		this.refresh = refresh;
	}

	@Override
	public void a(Call call, Exception e, String content, int id) {

		// A failure is reported as unsuccessful with a count of 0. The exception message is logged
		// only when it is not null.
		activity.onLoadFinished(false, id, this.direction, 0, this.refresh);

		final String message = e.getMessage();
		if (message != null)
			Log.v("up_info_error", message);
	}

	@Override
	public void a(Object response, int id) {

		handleResponse((String) response, id);
	}

	// handle onResponse
	public void handleResponse(String content, int id) {
		{

			int count = 0;

			try {
				JSONObject json = new JSONObject(content);

				// Items are parsed only when Wlapp's checkResponse accepts the JSON and code is 1.
				// A missing code counts as 0, so the msg is logged and toasted instead.
				if (Wlapp.instance.checkResponse(json) && json.optInt("code", 0) == 1) {
					count = activity.parseList(json, direction);
				} else {
					Log.v("up_info", json.optString("msg"));
					Wlapp.showToast(json.optString("msg"));
				}

			} catch (JSONException e1) {
				Log.v("up_info", e1.getMessage());
			}

			// Also reached after a JSON parse failure, so count stays 0 unless parseList ran.
			activity.onLoadFinished(true, id, this.direction, count, this.refresh);
		}

	}

}
