/*
 * Passes the tapped row position to the owning OLD_CitySelect's cityListener, then closes that
 * activity, so one tap both selects and exits.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	final OLD_CitySelect activity;
	CityItemClickListener(OLD_CitySelect ac) {
		activity = ac;
	}
	@Override public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// cityListener must be set before the list can be tapped, or this dereference throws.
		activity.cityListener.onCitySelected(position);
        activity.finish();
	}
}
