/*
 * When a non-blank entry is chosen in the spinner, finds its node in Wlapp.cityData by the
 * matching name in keys.cityNames and loads that node's children through loadCounties.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class SearchKeysSpinnerListener
		implements AdapterView.OnItemSelectedListener
{
	final AddSearchKeys keys;

	SearchKeysSpinnerListener(AddSearchKeys keys)
	{
		this.keys	=	keys;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long id)
	{
		// A blank entry is ignored, and selectedRegion keeps its previous value.
		if (adapterView.getItemAtPosition(position).toString().trim().length() <= 0)
			return;
		keys.selectedRegion = Wlapp.cityData.findNode(keys.cityNames[position]);
		keys.loadCounties(keys.selectedRegion.children);
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
