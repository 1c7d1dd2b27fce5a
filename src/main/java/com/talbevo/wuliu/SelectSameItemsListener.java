/*
 * Dialog button handler. On Dlg_Yes it builds a comma-separated string from the chosen item's id
 * plus the ids of other items in activity.items with the same title, then passes it to
 * activity.deleteInfo. For example, if the selected id is 5 and ids 7 and 9 share its title, the
 * result is "5,7,9". Clicks on other views do nothing.
 */
package com.talbevo.wuliu;

import android.view.View;

class SelectSameItemsListener implements ViewClickListener {
    final ActivityMyInfo activity;

    private final InfoItem selectedItem;

    SelectSameItemsListener(ActivityMyInfo my, InfoItem item) {
        activity = my;
        selectedItem = item;
    }

    @Override
    public void onViewClick(View view) {
        final StringBuilder builder = new StringBuilder();
        if (view.getId() == R.id.Dlg_Yes) {
            builder.append(selectedItem.id);
            builder.append(",");

            int count = 0;
            int i = 0;

            while (i < activity.items.size()) {
                InfoItem item2 = (InfoItem) activity.items.get(i);
                if (item2.title.equals(selectedItem.title)) {
                    // Items with the selected id are skipped, so that id appears only once, at the
                    // front.
                    if (item2.id != selectedItem.id) {
                        count++;
                        // When a 21st match is found it is not added: the trailing comma is
                        // trimmed and the selected id plus 20 matches, 21 ids in all, are sent.
                        if (count > 20) {
                            // 超过20条不处理
                            builder.delete(builder.length() - 1, builder.length());
                            activity.deleteInfo(builder.toString());
                            return;
                        } else {
                            builder.append(item2.id);
                            builder.append(",");
                        }
                    }
                }

                i++;
            }

            // The string always contains at least the selected id, so removing the trailing comma
            // never leaves it empty.
            builder.delete(builder.length() - 1, builder.length());
            activity.deleteInfo(builder.toString());
        }

    }
}
