/*
 * Toggles the selection of the tapped row in the Add_Car activity's telAdapter, then notifies the
 * adapter so the list redraws with the new state.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class CarItemClickListener
		implements AdapterView.OnItemClickListener
{
	final Add_Car car;

	CarItemClickListener(Add_Car car)
	{
		this.car	=	car;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		car.telAdapter.toggleSelection(position);
		car.telAdapter.notifyDataSetChanged();
	}
}
