/*
 * Reports the result of a publish request to the user by toast only and leaves the fragment's
 * lists unchanged. A response whose JSON code is "1" counts as success. Any other code shows the
 * server's msg, and text that is not JSON is shown raw.
 */
package com.talbevo.wuliu;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class PublishResponseCallback extends com.b.a.a.b.c {
	final PublishFragment host;

	PublishResponseCallback(PublishFragment host, String string) {
		super(string);
		this.host = host;
	}

	@Override
	public void a(Call call, Exception e, String rawResponse, int id) {
		Wlapp.showToast("发布错误,请重新发布");
		if (e.getMessage() != null)
			Log.v("spubinfo", e.getMessage());
	}

	@Override
	public void a(Object response, int id) {
		// The response is cast to String, so handleResponse expects the raw body text.
		handleResponse((String) response, id);
	}

	public void handleResponse(String response, int id) {
		Log.v("spubinfo", response);
		try {
			JSONObject json = new JSONObject(response);
			String code = json.optString("code");
			if (code.equals("1")) {
				try {
					Wlapp.showToast("发布成功");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				Wlapp.showToast("发布失败：" + json.optString("msg"));
			}
		} catch (JSONException e) {
			Wlapp.showToast("发布失败：" + response);
			e.printStackTrace();
		}

	}
}
