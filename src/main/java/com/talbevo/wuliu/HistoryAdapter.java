/*
 * Shows the static OLD_Delete_SearchInfo.historyItems list, one string per row. Every instance
 * reflects that same shared list and needs notifyDataSetChanged after the list changes. Rows cache
 * their TextView as the view's tag, so recycled rows skip the lookup.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class HistoryAdapter extends BaseAdapter {
	final OLD_Delete_SearchInfo activity;
    private Context context;

    public HistoryAdapter(OLD_Delete_SearchInfo ac, Context ctx) {
    	activity = ac;
        this.context = ctx;
    }
    
    private View inflateItemView() {
        // A null parent means the layout params of the row's XML root are not applied at
        // inflation.
        return LayoutInflater.from(context).inflate(R.layout.search_citykey_item, null);
    }

    public int getCount() {
        return OLD_Delete_SearchInfo.historyItems.size();
    }

    public Object getItem(int pos) {
        return OLD_Delete_SearchInfo.historyItems.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View child, ViewGroup parent) {
        String name = (String) OLD_Delete_SearchInfo.historyItems.get(pos);
        if (child == null) {
            child = inflateItemView();
            // Caching the TextView in the tag avoids calling findViewById on each bind of a
            // recycled row.
            child.setTag((TextView) child.findViewById(R.id.key_textView_item));
        }
        ((TextView) child.getTag()).setText(name);
        return child;
    }
}
