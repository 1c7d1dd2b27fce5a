/*
 * Reads the InfoItem stored as the tapped view's tag and asks in a confirm dialog, titled with the
 * item's title, whether to delete it. CollectIdsClickListener handles the answer.
 */
package com.talbevo.wuliu;

import android.view.View;

class DeleteItemClickListener implements View.OnClickListener { 
	final ActivityMyInfo activity;
	DeleteItemClickListener(ActivityMyInfo ac) {
		activity = ac;
	}
	@Override public void onClick(View v) {
		InfoItem item = (InfoItem)v.getTag();
		// A view with no InfoItem tag is ignored.
		if (item != null) {
			String title = String.format("您要删除%s吗？", item.title);
			ConfirmDialog dlg = new ConfirmDialog(activity, R.style.dialog_queren, "提示", title, 
					new CollectIdsClickListener(this, item));
    		dlg.show();
		}
	}
}
