/*
 * Shows a list of strings as centered TextViews created in code, so each row view is itself the
 * TextView that holds the text.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class StringListAdapter extends BaseAdapter {
    final viewinfoitem activity;

    StringListAdapter(viewinfoitem act, Context c) {
        activity = act;
        context = c;
    }

    private Context context;

    /**
     * Must be set through setItems before the list first asks for getCount, because getCount calls
     * size() without a null check. setItems does not trigger a redraw.
     */
    private List items;

    public void setItems(List newitems) {
        items = newitems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = null;
        if (convertView == null) {
            text = new TextView(context);
            // Four pixels of padding above and below, set only when a new view is created.
            text.setPadding(0, 4, 0, 4);
            text.setGravity(Gravity.CENTER);
        } else {
            text = (TextView) convertView;
        }

        // A position past the end shows blank text and keeps whatever background the recycled view
        // already had.
        if (position >= items.size()) {
            text.setText("");
        } else {
            text.setText((CharSequence) items.get(position));
            text.setBackgroundResource(R.drawable.btn);
        }

        return text;
    }
}
