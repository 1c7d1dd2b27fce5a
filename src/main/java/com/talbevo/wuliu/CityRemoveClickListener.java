/*
 * Deletes an entry from the activity's changyongCities when the imageView1 view is clicked. It
 * uses the Integer row position stored in the clicked view's tag, then redraws the list and calls
 * saveConfig.
 */
package com.talbevo.wuliu;

import android.view.View;

class CityRemoveClickListener implements View.OnClickListener {
    final Activity_Select_City activity;

    CityRemoveClickListener(Activity_Select_City act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView1) {
            int position = ((Integer) v.getTag()).intValue();
            // A tag at or past the end of the list is ignored instead of throwing.
            if (position < activity.changyongCities.size()) {
                activity.changyongCities.remove(position);
                activity.changyongAdapter.notifyDataSetChanged();
                activity.saveConfig();
            }
        }
    }
}
