/*
 * Handles the server's reply to a delete of the comma-separated ids. Any failure path shows a
 * toast. Success requires checkResponse to pass and code 1; each deleted id is then removed from
 * activity.items, and the list is refreshed in the down order.
 */
package com.talbevo.wuliu;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class DeleteResultCallback extends com.b.a.a.b.c {
	private final String ids;
	final ActivityMyInfo activity;

	DeleteResultCallback(ActivityMyInfo activity, String tag, String ids) {
		super(tag);
		this.activity = activity;
		this.ids = ids;
	}

	@Override
	public void a(Call call, Exception e, String s, int id) {
		Wlapp.showToast("删除失败");
		if (e.getMessage() != null) {
			Log.v("up_info_error", e.getMessage());
		}
	}

	public void a(String body, int id) {
		try {
			JSONObject json = new JSONObject(body);
			if (Wlapp.instance.checkResponse(json)) {
				int rv = json.optInt("code", 0);
				if (rv == 1) {
					Wlapp.showToast("删除成功");
					// Each id must parse as an int; an id with no matching item is skipped, and
					// the break removes only the first match per id.
					String[] arr = ids.split(",");
					for (int i = 0; i < arr.length; i++) {
						for (int k = 0; k < activity.items.size(); k++) {
							InfoItem item = (InfoItem) activity.items
									.get(k);
							if (item.id == Integer.parseInt(arr[i])) {
								activity.items.remove(k);
								activity.adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					// The refresh runs after the local removals so the list is updated before
					// reloading.
					activity.refresh(SortOrder.down, true);
				} else {
					Wlapp.showToast("删除失败");
				}
			} else {
				Wlapp.showToast("删除失败");
			}
		} catch (JSONException e) {
			Log.v("up_info", e.getMessage());
			Wlapp.showToast("删除失败");
		}
	}
}
