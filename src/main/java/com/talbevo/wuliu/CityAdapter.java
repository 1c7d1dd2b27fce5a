/*
 * Shows CategoryNode items as text rows and marks selected rows with a different background
 * drawable instead of a checkbox. The selection is kept as row indices in selectedPositions, as in
 * CheckBoxAdapter. selectAll, removeMatching and toggleSelection change that list, but only
 * selectAll calls notifyDataSetChanged. selectMode is set from outside, and in mode 2 it changes a
 * row's label.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    /**
     * Only getView reads this: in mode 2, a node whose kindId is nonzero is labelled "全部" instead
     * of with its name.
     */
    public int selectMode = 0;
    /**
     * Starts as an empty list, but setItems can replace it with null, which the null checks below
     * handle.
     */
    public List items = new ArrayList();
    public List selectedPositions = new ArrayList();

    CityAdapter(Context c) {
        context = c;
    }

    private Context context;

    private View inflateItem() {
        return LayoutInflater.from(context).inflate(R.layout.item_city, null);
    }

    /**
     * Rebuilds the selection as every index: three items give [0, 1, 2].
     */
    public void selectAll() {
        selectedPositions.clear();
        int i = 0;
        while (i < items.size()) {
            selectedPositions.add(Integer.valueOf(i));
            ++i;
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles every row whose id equals cn.id, so a selected match becomes unselected and an
     * unselected one becomes selected. The view is not redrawn here.
     */
    public void removeMatching(CategoryNode cn) {
        for (int i = 0; i < items.size(); ++i) {
            CategoryNode cn2 = (CategoryNode) items.get(i);
            if (cn.id == cn2.id) {
                this.toggleSelection(i);
            }
        }
    }

    /**
     * The selection is cleared because its indices refer to the old list. The view is not redrawn
     * here.
     */
    public void setItems(List nl) {
        selectedPositions.clear();
        items = nl;
    }

    public boolean isSelected(int postion) {
        boolean flag = false;
        for (int i = 0; i < selectedPositions.size(); i++) {
            int p = ((Integer) selectedPositions.get(i)).intValue();
            if (postion == p) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    public List getSelectedPositions() {
        return selectedPositions;
    }


    /**
     * Removes the index if it is present, otherwise appends it. remove(i) removes by list index,
     * not by value.
     */
    public void toggleSelection(int position) {
        for (int i = 0; i < selectedPositions.size(); i++) {
            int p = ((Integer) selectedPositions.get(i)).intValue();
            if (position == p) {
                selectedPositions.remove(i);
                return;
            }
        }

        selectedPositions.add(Integer.valueOf(position));
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position past the end.
        return (items == null || items.size() <= position) ? null : items.get(position);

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
                CategoryNode city = (CategoryNode) items.get(position);
                CityHolder holder;

                if (view == null) {
                    view = inflateItem();
                    holder = new CityHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.txt_name);
                    holder.city = city;
                    view.setTag(holder);
                } else {
                    holder = (CityHolder) view.getTag();
                }

                // The background is set on every bind because a recycled row keeps the drawable of
                // its previous row.
                if (isSelected(position)) {
                    // 选择颜色
                    view.setBackgroundResource(R.drawable.shape_city_item_textview_border_select);
                } else {
                    // 背景色
                    view.setBackgroundResource(R.drawable.shape_city_item_textview_border_normal);
                }

                // Points the holder at the node this row now shows, which matters for recycled
                // views created for another position.
                holder.city = city;

                if (selectMode == 2) {
                    if (city.kindId == 0) {
                        holder.nameView.setText(city.name);
                    } else {
                        holder.nameView.setText("全部");
                    }
                } else {
                    holder.nameView.setText(city.name);
                }
            } else {
                view = null;
            }

        }

        return view;
    }
}
