/*
 * Adds the tapped name from AddSearchKeys' countyGridAdapter to the comma-separated search field,
 * unless it is already one of the entries.
 */
package com.talbevo.wuliu;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class SearchKeysItemClickListener
		implements AdapterView.OnItemClickListener
{
	final AddSearchKeys keys;

	SearchKeysItemClickListener(AddSearchKeys keys)
	{
		this.keys	=	keys;
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id)
	{
		String selectedString = keys.countyGridAdapter.getItemAt(position);
		String enteredString = keys.searchEdit.getText().toString();

		// The name is compared exactly against each comma-separated part. A duplicate shows a
		// centered toast, and nothing is appended.
		String[] parts = enteredString.split(",");
		if (parts.length > 0)
		{
			for (int i = 0; i < parts.length; i++)
			{
				if (parts[i].equals(selectedString))
				{
					Toast toast = Toast.makeText(
							keys.getApplicationContext(), selectedString
									+ "已填加...", 100);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					return;
				}
			}
		}

		// A comma separator is added only when the field already has text. An empty field gets the
		// name alone.
		if (enteredString.length() > 0)
		{
			keys.searchEdit.getText().append(
					"," + selectedString);
			return;
		}

		keys.searchEdit.getText().append(
				selectedString);
	}
}
