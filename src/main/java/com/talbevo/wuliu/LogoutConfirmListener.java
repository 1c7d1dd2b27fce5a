/*
 * Handles the logout confirm dialog. On the yes button it clears the login, password and token,
 * saves the cleared user info, and shows the logon page; other buttons do nothing.
 */
package com.talbevo.wuliu;

import android.view.View;

class LogoutConfirmListener implements ViewClickListener {
	final MeFragment fragment;
	LogoutConfirmListener(MeFragment fg) {
		fragment = fg;
	}
	@Override 
	public void onViewClick(View v) {
		if (v.getId() == R.id.Dlg_Yes) {
			Wlapp.userInfo.login = "";
			Wlapp.userInfo.loggedIn = false;
			Wlapp.userInfo.needLogin = true;
			Wlapp.userInfo.password = "";
			Wlapp.userInfo.token = "";
			
			// The cleared state is saved before navigating, so it persists in the database.
			Wlapp.database.saveUserInfo(Wlapp.userInfo);
			Wlapp.mainActivity.showLogonPage();
		}
	}
}
