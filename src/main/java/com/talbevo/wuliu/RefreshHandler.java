/*
 * Runs the fragment's upward auto refresh on the handler's thread when message 1 arrives; any
 * other message is ignored.
 */
package com.talbevo.wuliu;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final GoodsListFragment fragment;
	RefreshHandler(GoodsListFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.autoRefresh();
			break;

		default:
			break;
		}
	};
}
