/*
 * Activity that only sets the list layout without a title bar and keeps the launching intent's
 * extras. Its setup and click handlers do nothing, and onMenuItemClick returns false, leaving
 * every popup menu item unhandled.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;

public class ActivityMyInfo_T extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	private Bundle				extras;
	private void setupData() {
		
	}

	private void setupViews() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listview);
		extras = getIntent().getExtras();
		setupData();
		setupViews();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

}
