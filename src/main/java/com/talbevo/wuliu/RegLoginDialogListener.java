/*
 * Copies the infoKeys entry chosen in a dialog, with which as its index, into the owner's
 * reg_login text field, then closes the dialog.
 */
package com.talbevo.wuliu;

import android.content.DialogInterface;
import android.widget.EditText;

class RegLoginDialogListener implements DialogInterface.OnClickListener {
	final AddHuoYunInfo owner;
	RegLoginDialogListener(AddHuoYunInfo op){
		owner=op;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText et=(EditText) owner.findViewById(R.id.reg_login);
		et.setText(Wlapp.searchConfig.infoKeys[which]);						
		dialog.dismiss();		
	}

}
