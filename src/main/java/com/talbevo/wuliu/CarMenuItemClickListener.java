/*
 * Appends the chosen popup-menu item's title to the EditText given at construction, after a space.
 * The result is trimmed, so an empty field gets no leading space.
 */
package com.talbevo.wuliu;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

class CarMenuItemClickListener
		implements PopupMenu.OnMenuItemClickListener
{
	final Add_Car car;

	private final View target;

	CarMenuItemClickListener(Add_Car car, View target)
	{
		this.car	=	car;
		this.target = target;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		EditText edit = (EditText) target;
		String current = edit.getText().toString();
		StringBuilder sb = new StringBuilder(current);
		sb.append(" ").append(item.getTitle());
		edit.setText(sb.toString().trim());
		// Returning false leaves the click reported as not handled.
		return false;
	}
}
