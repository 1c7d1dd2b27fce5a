/*
 * Fires every three seconds once posted. When auto update is on and refreshCount is positive, it
 * messages the handler, but only while the activity exists and is not finishing. It then reposts
 * itself in every case.
 */
package com.talbevo.wuliu;

import android.util.Log;

class RefreshTask implements Runnable {
	final GoodsListFragment fragment;
	RefreshTask(GoodsListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (Wlapp.config.autoUpdate && fragment.refreshCount > 0) {
			if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
				fragment.handler.sendEmptyMessage(1);
			else
				Log.v(fragment.tag,
						String.format("updateinfo getActivity:%b ",
								(fragment.getActivity() != null)));
		}

		fragment.handler.postDelayed(this, 3000);// 3秒后继续回调
	}
}
