/*
 * Shows rows whose items are lists of cities; each row displays the names joined by
 * GoodsListFragment.joinCityNames and has a delete image. clickListener is attached to the delete
 * image when a row is inflated. On each bind the image's tag is set to the row position, so the
 * listener can tell which row was clicked.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class SearchKeyAdapter extends BaseAdapter implements View.OnClickListener {
    public List items;

    /**
     * Must be set before rows are first inflated, because the listener is attached only at
     * inflation; rows created earlier never get it.
     */
    public View.OnClickListener clickListener;

    final Activity_Select_City activity;

    public SearchKeyAdapter(Activity_Select_City act, Context c) {
        activity = act;
        context = c;
    }

    /**
     * Does nothing; delete clicks go to clickListener instead.
     */
    @Override
    public void onClick(View v) {
    }

    private Context context;

    private View inflateItem() {
        return LayoutInflater.from(context).inflate(R.layout.search_citykey_item, null);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, there is no bounds check: a position past the end makes List.get throw
        // IndexOutOfBoundsException.
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (items == null) {
            view = null;
        } else {
            if (items.size() > position) {
                List cities = (List) items.get(position);
                SearchKeyHolder holder;

                if (view == null) {
                    view = inflateItem();
                    holder = new SearchKeyHolder(this);

                    holder.nameView = (TextView) view.findViewById(R.id.key_textView_item);
                    holder.deleteButton = (ImageView) view.findViewById(R.id.imageView1);
                    if (clickListener != null) {
                        holder.deleteButton.setOnClickListener(clickListener);
                    }

                    // Padding is in pixels and is applied once at inflation; recycled rows keep
                    // it.
                    holder.nameView.setPadding(20, 15, 35, 15);
                    view.setTag(holder);
                } else {
                    holder = (SearchKeyHolder) view.getTag();
                }

                // The tag is refreshed on every bind because recycled views move between
                // positions.
                holder.deleteButton.setTag(Integer.valueOf(position));
                holder.nameView.setText(GoodsListFragment.joinCityNames(cities));
            } else {
                view = null;
            }

        }
        return view;
    }
}
