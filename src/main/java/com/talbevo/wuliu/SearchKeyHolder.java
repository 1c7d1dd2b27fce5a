/*
 * Row tag for SearchKeyAdapter that holds the text view and the delete image of one row.
 */
package com.talbevo.wuliu;

import android.widget.ImageView;
import android.widget.TextView;

class SearchKeyHolder {
    final SearchKeyAdapter adapter;

    SearchKeyHolder(SearchKeyAdapter sa) {
        adapter = sa;
    }

    TextView nameView;

    ImageView deleteButton;
}
