/*
 * Row tag for CheckBoxAdapter that pairs a row's checkbox with the list position it currently
 * shows.
 */
package com.talbevo.wuliu;

import android.widget.CheckBox;

class CheckBoxHolder {
    public CheckBox checkBox;
    public int position;

    final CheckBoxAdapter adapter;

    CheckBoxHolder(CheckBoxAdapter adp) {
        adapter = adp;
    }
}
