/*
 * Adapts a raw list of JSONObjects to rows inflated from item_history_publish, caching child views
 * in a HistoryHolder tag. The owner sets the public items and clickListener fields directly.
 * Clicks on a row's icon reach clickListener, which can read the row position from the icon's
 * Integer tag.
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

import org.json.JSONObject;

/**
 * Rows are JSONObjects, each showing its "info" field, which is empty when the field is absent.
 */
public class PublishHistoryAdapter extends BaseAdapter {
    public int selectMode = 0;
    /**
     * May be null, which the adapter treats as empty.
     */
    public List items;

    public View.OnClickListener clickListener;

    public PublishHistoryAdapter(Context c) {
        context = c;
    }

    private Context context;


    private View inflateItem() {
        // Inflating with no parent drops the layout_ attributes of the item's root view.
        return LayoutInflater.from(context).inflate(R.layout.item_history_publish, null);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();

    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return (items == null || items.size() <= position) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // getCount is 0 when items is null, so this is reached only on a direct call.
        if (items == null) {
            view = null;
        } else {
            if (items.size() > position) {
                // Every element must be a JSONObject, or this cast throws.
                JSONObject obj = (JSONObject) items.get(position);
                HistoryHolder holder;

                if (view == null) {
                    view = inflateItem();
                    holder = new HistoryHolder();
                    holder.textView = (TextView) view.findViewById(R.id.key_textView_item);
                    holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
                    // The listener is attached only at inflation, so clickListener must be set
                    // before the list is shown.
                    if (clickListener != null) {
                        holder.imageView.setOnClickListener(clickListener);
                    }
                    holder.data = obj;
                    view.setTag(holder);
                    // Padding is set once at inflation; recycled views keep it.
                    view.setPadding(10, 10, 5, 10);
                } else {
                    // Recycled views come from this adapter, so their tag is always the
                    // HistoryHolder set at inflation.
                    holder = (HistoryHolder) view.getTag();
                }

                holder.data = obj;
                // The icon's tag is the current position, rebound on every bind for recycled rows.
                holder.imageView.setTag(Integer.valueOf(position));
                holder.textView.setText(obj.optString("info"));
            } else {
                view = null;
            }

        }

        return view;
    }
}
