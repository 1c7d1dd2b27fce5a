/*
 * Builds the id list for a delete confirmation and hands it to host.activity.deleteInfo, but only
 * when the clicked view is Dlg_Yes. The list starts with the chosen item's id, then adds other
 * items whose title matches it. For example, item 7 with matches 9 and 12 gives "7,9,12".
 */
package com.talbevo.wuliu;

import android.view.View;

class CollectIdsClickListener implements ViewClickListener {
	final DeleteItemClickListener host;
	private final InfoItem item;

	CollectIdsClickListener(DeleteItemClickListener host, InfoItem item) {
		this.host = host;
		this.item = item;
	}

	public void onViewClick(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getId() == R.id.Dlg_Yes) {
			sb.append(item.id);
			sb.append(",");
			// also collects up to 20 other items with the same title
			int count = 0;
			for (int i = 0; i < this.host.activity.items.size(); i++) {
				InfoItem tmp = (InfoItem) this.host.activity.items.get(i);
				if ((tmp.title.equals(item.title)) && (tmp.id != item.id)) {
					count++;
					// The 21st match stops the scan, so at most 21 ids are sent.
					if (count > 20) {
						// This drops the trailing comma left by the last append.
						sb.delete(sb.length() - 1, sb.length());
						this.host.activity.deleteInfo(sb.toString());
						return;
					}
					sb.append(tmp.id);
					sb.append(",");
				}
			}
			sb.delete(sb.length() - 1, sb.length());
			this.host.activity.deleteInfo(sb.toString());
		}
	}
}
