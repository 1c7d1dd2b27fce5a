/*
 * Handles the registration reply for UserReg. Both paths first re-enable regButton and dismiss the
 * loading dialog, so the user can retry. Results go to handleRegResult, except unparseable JSON,
 * which only shows a toast.
 */
package com.talbevo.wuliu;

import android.util.Log;

import com.talbevo.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class RegisterCallback extends com.b.a.a.b.c {
	final UserReg activity;

	RegisterCallback(UserReg activity, String tag) {
		super(tag);
		this.activity = activity;
	}

	@Override
	public void a(Call call, Exception e, String s, int id) {
		activity.regButton.setEnabled(true);
		LoadingDialog.dismissLoading();
		if (e.getMessage() != null) {
			Log.v("onError", e.getMessage());
		}
		activity
				.handleRegResult(Wlapp.loadString(R.string.net_error));
	}

	public void a(String body, int id) {
		activity.regButton.setEnabled(true);
		LoadingDialog.dismissLoading();
		try {
			Log.v("reg", body);
			JSONObject json = new JSONObject(body);
			// optString turns a numeric code 1 into "1", so both numeric and string codes match.
			if (json.optString("code").equals("1")) {
				activity.handleRegResult("注册成功");
			} else {
				activity.handleRegResult(json.optString("msg"));
			}
		} catch (JSONException e) {
			Wlapp.showToast(Wlapp
					.loadString(R.string.data_error_1));
		}
	}
}
