/*
 * Callback that ConfirmDialog invokes with the clicked button before it dismisses itself.
 */
package com.talbevo.wuliu;

import android.view.View;

public interface ViewClickListener {
	public void onViewClick(View v);
}
