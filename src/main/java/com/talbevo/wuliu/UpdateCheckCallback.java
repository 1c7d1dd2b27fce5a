/*
 * Checks the update reply and, for a verified newer version, shows the download panel and starts
 * activity.downloadTask on a new thread. Every other outcome calls activity.onInitStep to continue
 * start-up. That includes an error, an empty body, bad JSON, a signature mismatch or a version
 * that is not newer.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class UpdateCheckCallback extends com.b.a.a.b.d {
	final WuLiu activity;

	UpdateCheckCallback(WuLiu activity) {
		this.activity = activity;
	}

	@Override
	public void a(Call call, Exception e, String s, int id) {
		activity.onInitStep();
		Log.v("up", "error");
	}

	@Override
	public void a(String body, int id) {
		if (body.length() > 0) {
			try {
				JSONObject obj = new JSONObject(body);
				String sign = obj.optString("sign");
				String time = obj.optString("time");
				String remoteCode = obj.optString("ver");
				String remoteName = obj.optString("vername");
				// apkUrl and pendingMessage are assigned before verification, so they keep the
				// received values even when the check fails.
				activity.apkUrl = obj.optString("apkurl");
				Wlapp.pendingMessage = obj.optString("tel");
				String showMsg = obj.optString("isshow");
				String msg = obj.optString("showmsg");
				// The concatenation order must match the sender's: time, ver, apkurl, tel, isshow
				// and showmsg, then the fixed suffix.
				String cmp = time + remoteCode + activity.apkUrl
						+ Wlapp.pendingMessage + showMsg + msg + "showmessage+isshow";

				// The version is compared only when the signature matches. Both version strings
				// must be decimal integers, and the remote one must be strictly greater.
				if (sign.equals(Wlapp.md5(cmp))
						&& (Integer.parseInt(remoteCode) > Integer
								.parseInt(Wlapp.versionCode))) {
					WuLiu.loaded = true;
					Activity mainActivity = Wlapp.mainActivity;
					View panel = mainActivity
							.findViewById(R.id.download_line);
					// A missing panel skips the UI setup, but the download still starts.
					if (panel != null) {
						panel.setVisibility(View.VISIBLE);

						TextView downloadText = (TextView) mainActivity
								.findViewById(R.id.download_text);
						TextView downloadButton = (TextView) mainActivity
								.findViewById(R.id.download_app);
						downloadButton.setOnClickListener(new UpdateClickListener(
								UpdateCheckCallback.this));

						downloadText.setText("更新至版本：" + remoteName + "\n" + msg);
						activity.progressBar = ((ProgressBar) mainActivity
								.findViewById(R.id.progressBar1));
					}
					// The return skips onInitStep here; start-up continues once UpdateHandler
					// handles message 4 or 5.
					new Thread(activity.downloadTask).start();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v(activity.tag,
				String.format("upinfo %d", Process.myTid()));
		activity.onInitStep();
	}
}
