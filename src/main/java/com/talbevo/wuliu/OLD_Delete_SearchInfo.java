/*
 * Builds a button over a ListView in code for the search-key screen. search records non-blank keys
 * both in Wlapp.searchConfig and in the static historyItems list that the adapter shows. The
 * button opens a dialog over searchConfig.searchKeys, whose choice goes to HistoryClearListener.
 * Row taps go to HistoryItemClickListener.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older search-key screen. historyItems, the keys searched for, outlives the screen; tapping a
 * row removes it, and the history dialog replaces the list with one earlier key. An "info" extra
 * is searched for on opening.
 */
public class OLD_Delete_SearchInfo extends Activity implements View.OnClickListener {

	/**
	 * Static, so every instance of the screen shares one list, and it lasts as long as the
	 * process. It holds the raw key strings.
	 */
	static List historyItems = new ArrayList();

	HistoryAdapter adapter = new HistoryAdapter(this, this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button historyButton = new Button(this);
		historyButton.setText("历史记录");
		historyButton.setOnClickListener(this);
		root.addView(historyButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView keyList = new ListView(this);
		keyList.setAdapter(adapter);
		keyList.setOnItemClickListener(new HistoryItemClickListener(this));
		root.addView(keyList, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		// As in the city picker, the intent must carry extras, or getExtras() fails here.
		String info = getIntent().getExtras().getString("info");
		if (info != null) {
			search(info);
		}
	}

	/**
	 * Opens the saved search keys; HistoryClearListener takes the pick.
	 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("历史记录");
		// The dialog lists the searchKeys array as it stands, including any empty entries restored
		// in Wlapp.onCreate.
		builder.setItems(Wlapp.searchConfig.searchKeys, new HistoryClearListener(this));
		// A null listener means the button only dismisses the dialog.
		builder.setNegativeButton("确定", null);
		builder.show();
	}

	/**
	 * Records a non-blank key in the search history and lists it once.
	 */
	final void search(String key) {
		// Only the blank test uses trim, so " abc " is stored with its spaces. It is listed apart
		// from "abc" because contains compares whole strings.
		if (key.trim().length() > 0) {
			Wlapp.searchConfig.addSearchKey(key);
			if (!historyItems.contains(key)) {
				historyItems.add(key);
			}
		}
		// Runs even for a blank key, so the list is redrawn either way.
		adapter.notifyDataSetChanged();
	}
}
