/*
 * Handles the reply to a publish request made from AddHuoYunInfo. The Exception override logs any
 * message and shows an error toast. The Object override casts the response to String and passes it
 * to handleResult, which closes the activity when code is "1" and otherwise toasts the server's
 * msg.
 */
package com.talbevo.wuliu;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class AddHuoYunInfoCallback extends com.b.a.a.b.c {
	final AddHuoYunInfo activity;

	AddHuoYunInfoCallback(AddHuoYunInfo activity, String s) {
		super(s);
		this.activity = activity;

	}

	@Override
	public void a(Call call, Exception e, String content, int id) {
		final String message = e.getMessage();
		if (message != null) {
			Log.v("addinfo_err", message);
		}
		Wlapp.showToast("发布错误");
	}

	@Override
	public void a(Object responseObject, int id) {
		handleResult((String) responseObject, id);
	}

	public void handleResult(String response, int id) {

		Log.v("addinfo", response);
		try {
			JSONObject json = new JSONObject(response);
			String	code =	json.optString("code");

			if(code.equals("1")) {
				try {
					activity.finish();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}else {
				String msg = json.optString("msg");
				Wlapp.showToast("发布失败："+msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
