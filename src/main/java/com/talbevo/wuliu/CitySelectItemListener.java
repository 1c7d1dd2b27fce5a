/*
 * When a row in the list backed by changyongAdapter is clicked, passes that row's city list to
 * finishWithCities; a click whose view id is imageView1 is only logged.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class CitySelectItemListener implements AdapterView.OnItemClickListener {
    final Activity_Select_City activity;

    CitySelectItemListener(Activity_Select_City act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The cast requires changyongAdapter to return an ArrayList for each row.
        ArrayList cityInfo = (ArrayList) activity.changyongAdapter.getItem(position);
        if (view.getId() == R.id.imageView1) {
            android.util.Log.v("hs", "click");
        } else {
            activity.finishWithCities(cityInfo);
        }
    }
}
