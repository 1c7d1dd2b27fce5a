/*
 * Feeds a grid of NamedValue items, drawing each as a text label with a selected or normal border.
 * Selection is kept as a list of positions that GridItemClickListener toggles. The items field is
 * assigned from outside, and null means an empty grid.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class CityGridAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	public List items;
	/**
	 * Holds Integer positions, not item ids, so it refers to whatever item sits at a position
	 * after items is replaced.
	 */
	public List selectedIds = new ArrayList();
	final Dialog_GridView dialog;

	public CityGridAdapter(Dialog_GridView dialog,Context ctx) {
		super();
		this.dialog = dialog;
		this.context = ctx;
	}

	private View createItemView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R.layout.item_city, null);
		return itemView;
	}

	public List getSelectedIds() {
		return this.selectedIds;
	}

	public boolean isSelected(int position) {
		for (int i = 0; i < selectedIds.size(); i++) {
			int selectedId = ((Integer) selectedIds.get(i)).intValue();
			if (position == selectedId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the position if present, otherwise adds it. For example, [2] toggled with 2 becomes
	 * [], then toggled with 5 becomes [5]. Either way the grid is redrawn.
	 */
	public void toggleSelection(int position) {
		for (int i = 0; i < selectedIds.size(); i++) {
			int selectedId = ((Integer) selectedIds.get(i)).intValue();
			if (position == selectedId) {
				// remove is given the loop index, so this is removal by index, which is the slot
				// that holds the match.
				selectedIds.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
		selectedIds.add(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A null items list or an out-of-range position yields a null view.
		if (items == null) {
			view = null;
		} else if (items.size() <= position) {
			view = null;
		} else {
			NamedValue item = (NamedValue) items.get(position);
			if (view == null) {
				view = createItemView();
				// The tag caches the label, so recycled views skip findViewById.
				view.setTag((TextView) view.findViewById(R.id.txt_name));
			}
			TextView label = (TextView) view.getTag();
			if (isSelected(position)) {
				label.setBackgroundResource(R.drawable.shape_city_item_textview_border_select);
			}else {
				label.setBackgroundResource(R.drawable.shape_city_item_textview_border_normal);
			}
			label.setText(item.name);
		}

		return view;
	}

	@Override
	public void onClick(View view) {

	}
}
