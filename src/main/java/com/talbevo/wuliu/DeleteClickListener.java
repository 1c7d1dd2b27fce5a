/*
 * Deletes a history row when its delete control is tapped; the row position comes from the view
 * tag, and the row is removed from the car or goods list by its type.
 */
package com.talbevo.wuliu;

import android.view.View;

import org.json.JSONObject;

class DeleteClickListener implements View.OnClickListener {
	final  PublishFragment host; 

	DeleteClickListener(PublishFragment host) {
		this.host = host;
	}
	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		JSONObject json = (JSONObject) host.adapter.getItem(pos);
		if (json != null) {
			String type = json.optString("type");
			if (type.equals("1")) {
				host.carList.remove(pos);
			} else {
				host.goodsList.remove(pos);
			}
			host.adapter.notifyDataSetChanged();
			// Only rows with a positive id have a database row, so unsaved entries are removed
			// from memory alone.
			if (json.optInt("id", 0) > 0) {
				Wlapp.database.deleteRow("publish_log",
						json.optInt("id", 0));
			}
			Wlapp.showToast("信息已删除");
			host.updateEmptyView();
		}

	}
}
