/*
 * Reuses one static Toast. The first call creates it with that context and duration; later calls
 * only replace the text, so their len values are ignored. The toast is always centred.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;

	public static void show(Context context, String str, int len) {
		if (toast == null) {
			toast = Toast.makeText(context, str, len);
		} else {
			toast.setText(str);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
