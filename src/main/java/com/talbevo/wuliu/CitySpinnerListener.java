/*
 * When a province is picked in the spinner, finds the province node with that name in
 * Wlapp.cityData and passes its children to OLD_CitySelect.selectCity to refill the city list.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class CitySpinnerListener implements AdapterView.OnItemSelectedListener {
	final OLD_CitySelect activity;
    private final String[] provinceNames;
	CitySpinnerListener(OLD_CitySelect ac, String[] names) {
		activity = ac;
		provinceNames = names;
	}
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        String selected = parent.getItemAtPosition(position).toString();
        // Blank or whitespace-only entries are ignored.
        if (selected.trim().length() > 0) {
        	// The loop bound comes from provinceNames, so Wlapp.cityData.nodes needs at least that
        	// many entries. Every matching name calls selectCity, not just the first.
        	for (int i = 0; i < provinceNames.length; i++) {
        		if(((XmlNode) Wlapp.cityData.nodes.get(i)).name.equals(selected)) {
        			activity.selectCity(((XmlNode) Wlapp.cityData.nodes.get(i)).children);
        		}
        	}
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
