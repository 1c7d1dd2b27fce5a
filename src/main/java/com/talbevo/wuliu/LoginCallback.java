/*
 * Handles the login response and moves the main activity to the right page. Every path first
 * dismisses the loading dialog. Errors and any msg other than "OK" return to the logon page;
 * toasts are shown only when quiet is false. On success, the content object's region ids are
 * completed, user info is updated and saved, device info is sent, and the main fragment is shown.
 */
package com.talbevo.wuliu;

import android.util.Log;

import com.talbevo.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class LoginCallback extends com.b.a.a.b.c {
	/**
	 * Suppresses only toasts; page switching still happens.
	 */
	private final boolean quiet;
	final Wlapp app;

	LoginCallback(Wlapp app, String tag, boolean quiet) {
		super(tag);
		this.app = app;
		this.quiet = quiet;
	}

	@Override
	public void a(Call call, Exception e, String s, int id) {
		LoadingDialog.dismissLoading();
		Wlapp.mainActivity.showLogonPage();
		if (!quiet) {
			Wlapp.showToast(Wlapp.loadString(R.string.net_error));
		}
		if (e.getMessage() != null) {
			Log.v("login", e.getMessage());
		}
	}

	public void a(String body, int id) {
		LoadingDialog.dismissLoading();
		try {
			JSONObject json = new JSONObject(body);
			if (json.optString("msg").equals("OK")) {
				JSONObject obj = json.optJSONObject("content");
				int provinceId = obj.optInt("sheng_id");
				int cityId = obj.optInt("shi_id");
				int countyId = obj.optInt("xian_id");
				// If any of the three region ids is 0, all three are rebuilt by looking up the
				// city name. When that lookup fails, fixed fallback ids are used; otherwise the
				// province is the city's parent, and the county is looked up by name within the
				// city, giving 0 if it is not found.
				if ((cityId == 0) || (countyId == 0) || (provinceId == 0)) {
					obj.optString("sheng");
					String shi = obj.optString("shi");
					String xian = obj.optString("xian");
					CategoryNode node = CityLookup.getCityByName(shi);
					if (node == null) {
						provinceId = 5;
						cityId = 14;
						countyId = 549;
					} else {
						provinceId = node.parentId;
						cityId = node.id;
						node = CityLookup.getCityByParentAndName(cityId, xian);
						countyId = node != null ? node.id : 0;
						Wlapp.userInfo.cityNode = node;
					}
					// The derived ids are written back into obj so that updateFromJson picks them
					// up.
					obj.put("sheng_id", provinceId);
					obj.put("shi_id", cityId);
					obj.put("xian_id", countyId);
				}
				Wlapp.userInfo.updateFromJson(obj);
				CategoryNode userCity = CityLookup.getCityById(Wlapp.userInfo.cityId);
				Wlapp.config.cityName = userCity != null ? userCity.name : null;
				Wlapp.config.userLevel = Wlapp.userInfo.clientDevice;
				// The flags are set before saveUserInfo so that the stored record includes them.
				Wlapp.userInfo.loggedIn = true;
				Wlapp.userInfo.pendingSync = false;
				Wlapp.database.saveUserInfo(Wlapp.userInfo);

				String msg = app.buildDeviceInfo(obj.optString("hashid"));
				// Only a non-empty device info string is sent.
				if (msg.length() > 0) {
					app.sendMessage(msg);
				}
				Wlapp.mainActivity.showMainFragment();
			} else {
				Wlapp.mainActivity.showLogonPage();
				if (!quiet) {
					Wlapp.showToast(json.optString("msg"));
				}
			}
		} catch (JSONException e) {
			Wlapp.mainActivity.showLogonPage();
			if (!quiet) {
				Wlapp.showToast(Wlapp
						.loadString(R.string.data_error_1));
			}
		}
	}
}
