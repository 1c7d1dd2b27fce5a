/*
 * Shows a list of strings as checkbox rows and tracks which row indices are checked in
 * selectedPositions, a list of boxed Integers kept in the order they were selected. getView
 * inflates or reuses a row, then sets its checked state and label from that list and records the
 * row's position in its CheckBoxHolder. A click toggles the holder's position and calls
 * notifyDataSetChanged so every visible row is redrawn from selectedPositions. getSelectedText
 * joins the checked strings with ";", and setItems swaps the data and resets the selection.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Expected to hold String values; null makes the adapter empty, because getCount then returns
     * 0 and getView returns null.
     */
    public List items;

    public int selectMode = 0;
    /**
     * Each index appears at most once, because toggleSelection removes an index that is already
     * present instead of adding it again.
     */
    public List selectedPositions = new ArrayList();

    CheckBoxAdapter(Context c) {
        context = c;
    }

    private Context context;

    private View inflateItem() {
        return LayoutInflater.from(context).inflate(R.layout.item_checkbox, null);

    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes also change what the
     * adapter shows.
     */
    public List getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * The selection is cleared first because the stored indices point into the old list. No redraw
     * happens here, so the caller must call notifyDataSetChanged.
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

    /**
     * Strings are joined in selection order, not list order: with items [a, b, c], selecting row 2
     * and then row 0 gives "c;a". Indices that are past the end of the current list are skipped.
     */
    public String getSelectedText() {
        if (items != null) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            while (selectedPositions.size() > i) {
                if (items.size() > ((Integer) selectedPositions.get(i)).intValue()) {
                    builder.append((String) items.get(((Integer) selectedPositions.get(i)).intValue()));
                    builder.append(";");
                }
                i++;
            }

            // Drops the trailing ";"; an empty selection produces "".
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * remove(i) is the int overload, so it removes the element at index i of the list, not the
     * value i. Toggling position 3 twice leaves the list as it was.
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
        if (items == null) {
            return null;
        }

        // A position past the end returns null instead of throwing.
        return (items.size() > position) ? items.get(position) : null;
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
            // Positions past the end of the list produce a null row view.
            if (items.size() > position) {
                String name = (String) items.get(position);
                CheckBoxHolder holder;

                // A recycled view already carries the holder attached in the branch below.
                if (view != null) {
                    holder = (CheckBoxHolder) view.getTag();
                } else {
                    holder = new CheckBoxHolder(this);
                    view = inflateItem();
                    holder.checkBox = (CheckBox) view.findViewById(R.id.check_item);
                    // The adapter itself listens for clicks on every row's checkbox.
                    holder.checkBox.setOnClickListener(this);
                    view.setTag(holder);
                }

                // The checked state is set on every bind, because a recycled row still shows the
                // state of the row it last displayed.
                if (isSelected(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // The position is refreshed on each bind so that a click toggles the row currently
                // shown, not the row the view was first created for.
                holder.position = position;
                holder.checkBox.setText(name);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The holder is read from the clicked view's tag. The full redraw afterwards lets every
        // checkbox re-read its state from selectedPositions.
        CheckBoxHolder holder = (CheckBoxHolder) v.getTag();
        toggleSelection(holder.position);

        notifyDataSetChanged();
    }
}
