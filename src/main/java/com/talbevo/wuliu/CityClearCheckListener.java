/*
 * When the watched button is unchecked, clears the city adapter's whole selection and redraws the
 * list; checking the button does nothing here.
 */
package com.talbevo.wuliu;

import android.widget.CompoundButton;

class CityClearCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Activity_Select_City activity;

    CityClearCheckListener(Activity_Select_City act) {
        activity = act;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == false) {
            activity.cityAdapter.selectedPositions.clear();
            activity.cityAdapter.notifyDataSetChanged();
        }
    }
}
