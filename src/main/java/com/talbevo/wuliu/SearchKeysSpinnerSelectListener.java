/*
 * When a spinner entry is chosen, loads the children of the top-level Wlapp.cityData node at the
 * same position into AddSearchKeys' city list.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class SearchKeysSpinnerSelectListener
		implements AdapterView.OnItemSelectedListener
{
	final AddSearchKeys keys;

	SearchKeysSpinnerSelectListener(AddSearchKeys keys)
	{
		this.keys	=	keys;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long id)
	{
		// A position at or past the node count is ignored.
		if (Wlapp.cityData.nodes.size() <= position)
			return;
		keys.loadCities(((XmlNode) Wlapp.cityData.nodes.get(position)).children);
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
