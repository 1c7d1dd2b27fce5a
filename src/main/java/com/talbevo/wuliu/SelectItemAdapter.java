/*
 * Shows a list of XmlNode objects as centered TextViews that display each node's name. setItems
 * must run before use, because getCount reads the list without a null check. getItemAt returns the
 * node itself, while getItem returns only the position.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class SelectItemAdapter extends BaseAdapter {
	final AddHuoYunInfo activity;
	private Context context;
	private List items;

	SelectItemAdapter(AddHuoYunInfo activity, Context context) {
	    this.activity = activity;
		this.context = context;
	}

	public XmlNode getItemAt(int position) {
		return (XmlNode) this.items.get(position);
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// A new TextView is built only when the list offers no view to reuse. A reused one keeps
		// its padding and gravity.
		if (convertView == null) {
			tv = new TextView(this.context);
			tv.setPadding(0, 8, 0, 8);
			tv.setGravity(Gravity.CENTER);

		} else {
			tv = (TextView) convertView;
		}

		// A position beyond the list gives a blank row instead of an exception. A recycled view is
		// cleared the same way.
		if (position >= this.items.size()) {
			tv.setText("");
		} else {
			tv.setText(((XmlNode) this.items.get(position)).name);
		}

		return tv;
	}
}
