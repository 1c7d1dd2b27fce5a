/*
 * Row tag for CityAdapter that holds the name view and the node it shows.
 */
package com.talbevo.wuliu;

import android.widget.TextView;

public class CityHolder {
    public TextView nameView;

    public boolean selected = false;
    public CategoryNode city;
}
