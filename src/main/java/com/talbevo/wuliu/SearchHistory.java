/*
 * Keeps two ten-slot keyword histories, newest first: search keys and info keys. After each
 * insertion the history is written through Wlapp.prefsEditor, search keys as a comma-joined string
 * and info keys as a JSON array. Every slot starts as an empty string, so both arrays always hold
 * exactly ten entries.
 */
package com.talbevo.wuliu;

import org.json.JSONArray;

public class SearchHistory
{
	public int cursor;
	public String[] infoKeys;
	public String lastKeyword;
	public String[] searchKeys;
	public int highlightColor = 0xFFFF0000;

	public SearchHistory() {
		searchKeys = new String[10];
		infoKeys = new String[10];

		for (int i = 0; i < 10; i++) {
			searchKeys[i] = "";
			infoKeys[i] = "";
		}


	}

	public String joinSearchKeys() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			if (i != 0)
				sb.append(",");
			sb.append(this.searchKeys[i]);
		}

		return sb.toString();
	}

	public void addSearchKey(String key) {
		lastKeyword =key;

		// A key already present in any slot returns early and leaves the order and stored value
		// unchanged. lastKeyword is still updated.
		for (int j = 0; j < 10; j++) {
			boolean exists = key.equals(searchKeys[j]);

			if (exists)
				return;
		}
		// Shifts each entry down one slot and drops slot 9, so the new key lands in slot 0. For
		// example, [a,b,…,j] plus k gives [k,a,…,i].
		for (int k = 9; k > 0; k--)
			searchKeys[k] = searchKeys[(k - 1)];


		searchKeys[0] = key;

		Wlapp.prefsEditor.putString("searchkeylog", joinSearchKeys());
		Wlapp.prefsEditor.commit();
	}

	public String toInfoKeysJson() {

		JSONArray array = new JSONArray();

		for (int i = 0; i < 10; i++) {
			array.put(infoKeys[i]);
		}

		return array.toString();
	}

	public void addInfoKey(String key) {

		for (int i = 0; i < 10; i++) {
			boolean exists = key.equals(infoKeys[i]);

			if (exists)
				return;
		}

		// The same shift is used for info keys, followed by a JSON-array save.
		for (int j = 9; j > 0; j--)
			infoKeys[j] = infoKeys[(j - 1)];


		infoKeys[0] = key;

		Wlapp.prefsEditor.putString("infolog", toInfoKeysJson());
		Wlapp.prefsEditor.commit();
	}
}
