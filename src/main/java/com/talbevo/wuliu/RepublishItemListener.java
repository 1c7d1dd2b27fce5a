/*
 * Offers to republish a tapped history item once republishMinutes have passed since its lasttime,
 * and otherwise shows the remaining wait. Confirming reaches PublishFragment.republishItem through
 * ConfirmClickListener.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class RepublishItemListener implements AdapterView.OnItemClickListener {
final  PublishFragment host; 

	RepublishItemListener(PublishFragment host) {
		this.host = host;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		JSONObject json  =  (JSONObject)(host.adapter.getItem(position));
		// A missing lasttime reads as 0, which gives a very large diff, so the dialog opens.
		long lasttime =  json.optLong("lasttime");
		long now = System.currentTimeMillis();
		long diff = now - lasttime;
		// Convert milliseconds to minutes
		if(diff >0){
			diff = diff / 1000/60;
		}
		if (diff >= host.republishMinutes && json != null) {
			ConfirmDialog dlg = new ConfirmDialog(host.context, R.style.dialog_queren, "您要发布这条信息吗？",json.optString("info"),new ConfirmClickListener(this, json));
			dlg.show();
		} else {
			// For example, a diff of 2 minutes against a limit of 5 gives a remaining wait of 3.
			String str = String.format(Wlapp.loadString(R.string.refabu_dengdai), host.republishMinutes -  diff);
			Wlapp.showToast(str);
		}
	}
}
