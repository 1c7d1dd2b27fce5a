/*
 * Stores the cityData node at the chosen position as owner.selectedProvince and loads that node's
 * children into cityAdapter.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class AddInfoItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final AddHuoYunInfo owner;
	AddInfoItemSelectedListener(AddHuoYunInfo op){
		owner=op;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    parent.getItemAtPosition(pos).toString();
	    // The position indexes Wlapp.cityData.nodes directly, so the list must show those nodes in
	    // the same order.
	    owner.selectedProvince=(XmlNode) Wlapp.cityData.nodes.get(pos);
	    owner.cityAdapter.setItems(owner.selectedProvince.children);
	    owner.cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
