/*
 * Shows a list of CheckItem objects as centered CheckBoxes that cannot be clicked directly.
 * setItems must be called before the adapter is used, because getCount reads the list without a
 * null check. getItem returns the position, not the CheckItem.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

class HuoYunCheckAdapter extends BaseAdapter
{
	final AddHuoYunInfo activity;
	private Context context;
	private List items;

	HuoYunCheckAdapter(AddHuoYunInfo activity, Context context)
	{
	    this.activity 	= activity;
		this.context 	= context;
	}

	public void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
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
		CheckBox cb;
		
		if (convertView == null)
		{
			cb = new CheckBox(this.context);
			// With focus and clicks turned off, taps go to the list's item click listener instead
			// of the checkbox. The checked state shown comes only from the CheckItem.
			cb.setFocusable(false);
			cb.setClickable(false);
			cb.setPadding(0, 5, 0, 5);
			cb.setGravity(Gravity.CENTER);
		} else
		{
			cb = (CheckBox) convertView; 
		}
		
		// A position past the end of the list gives a blank, unchecked box. A recycled view is
		// cleared the same way.
		if (position >= this.items.size())
		{			
			cb.setText("");
			cb.setChecked(false);
		} else
		{
			cb.setText(((CheckItem) this.items.get(position)).text);			
			cb.setChecked(((CheckItem) this.items.get(position)).checked);
		}

		return cb;
	}
	
	
}
