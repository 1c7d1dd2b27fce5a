/*
 * Removes the tapped entry from the Add_Car activity's endCityAdapter items and refreshes the
 * list. The position is used directly as the index into that list.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class CarRemoveItemClickListener
		implements AdapterView.OnItemClickListener
{
	final Add_Car car;

	CarRemoveItemClickListener(Add_Car car)
	{
		this.car	=	car;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		car.endCityAdapter.items.remove(position);
		car.endCityAdapter.notifyDataSetChanged();
	}
}
