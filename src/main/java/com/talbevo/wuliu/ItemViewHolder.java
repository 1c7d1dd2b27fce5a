/*
 * Caches one history row's views and the SearchCondition it currently shows.
 */
package com.talbevo.wuliu;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
	public TextView titleView;
	public ImageView imageView;
	public boolean checked = false;
	public SearchCondition item;
}
