/*
 * Toggles the selection of the tapped row in the Add_Goods activity's telAdapter, then notifies it
 * so the list redraws with the new state.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

class GoodsItemClickListener
		implements AdapterView.OnItemClickListener
{
	final Add_Goods goods;

	GoodsItemClickListener(Add_Goods goods)
	{
		this.goods	=	goods;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		goods.telAdapter.toggleSelection(position);
		goods.telAdapter.notifyDataSetChanged();
	}
}
