/*
 * Copies the settings toggle's state into the fragment's playSound, which parseInfoList checks and
 * saveState persists.
 */
package com.talbevo.wuliu;

import android.widget.CompoundButton;

class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GoodsListFragment fragment;
	
	SoundCheckListener(GoodsListFragment fragment) {
		this.fragment = fragment;
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.playSound = isChecked;
	}

}
