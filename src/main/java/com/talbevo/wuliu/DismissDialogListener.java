/*
 * Closes the fragment's current settings dialog when the dialog's cancel row is tapped, through
 * the shared settingsDialog field.
 */
package com.talbevo.wuliu;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final GoodsListFragment fragment;
	DismissDialogListener(GoodsListFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {

		fragment.settingsDialog.dismiss();
	}

}
