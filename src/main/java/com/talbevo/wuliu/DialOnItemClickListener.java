/*
 * Opens the phone dialer with the tapped row's text as the number after removing the spaces; empty
 * text does nothing.
 */
package com.talbevo.wuliu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DialOnItemClickListener implements AdapterView.OnItemClickListener {
    final viewinfoitem activity;

    DialOnItemClickListener(viewinfoitem act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view itself must be a TextView. The text "12 34" becomes "1234", so the dialer
        // opens "tel:1234".
        String phoneNumber = ((TextView) view).getText().toString().replaceAll(" ", "");
        if (phoneNumber.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // NEW_TASK lets the dialer start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
