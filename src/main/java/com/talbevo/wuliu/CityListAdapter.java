/*
 * Feeds a ListView from a plain string array given through setItems, and draws each row as a
 * centred, padded TextView. getItem returns the position itself, so callers read the text through
 * getItemText.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class CityListAdapter extends BaseAdapter {
	final OLD_CitySelect activity;
    private String[] items;
    private Context context;
    CityListAdapter(OLD_CitySelect ac, Context ctx) {
    	activity = ac;
        this.context = ctx;
    }
    public String getItemText(int id) {
    	return items[id];
    }
    /**
     * Must be called before the list is shown; getCount dereferences items and throws while it is
     * null.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int pos) {
        return pos;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View child, ViewGroup parent) {
        TextView tTextView;
        // Only new rows get padding and centring; a recycled row already has them and is reused as
        // is.
        if (child == null) {
        	tTextView = new TextView(context);
			tTextView.setPadding(0, 15, 0, 15);
			tTextView.setGravity(Gravity.CENTER);
        } else
            tTextView = (TextView)child;
        // Positions past the end of the array are drawn as blank text.
        if (pos >= items.length) 
            tTextView.setText("");
        else
            tTextView.setText(items[pos]);
        return tTextView;
    }
}
