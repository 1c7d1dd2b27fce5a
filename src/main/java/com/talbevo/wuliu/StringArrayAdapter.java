/*
 * Displays a String array as centered TextViews, reusing the view the list passes back when there
 * is one. setItems must be called before use, because getCount reads the array length directly.
 * getItemAt returns the string, while getItem returns the position boxed as an Integer.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class StringArrayAdapter extends BaseAdapter
{
	private Context context;
	private String[] items;

	StringArrayAdapter(Context context)
	{
		this.context = context;
	}

	public String getItemAt(int position)
	{
		return this.items[position];
	}

	public void setItems(String[] items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return this.items.length;
	}

	@Override
	public Object getItem(int position)
	{
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView tv;
		if (convertView == null)
		{
			tv = new TextView(this.context);
			tv.setPadding(0, 5, 0, 5);
			tv.setGravity(Gravity.CENTER);
		} else
		{
			tv = (TextView) convertView;
		}

		// An out-of-range position renders as an empty row. A recycled view is cleared rather than
		// showing stale text.
		if (position >= this.items.length)
		{
			tv.setText("");
		} else
		{
			tv.setText(this.items[position]);
		}

		return tv;
	}
}
