package com.talbevo.wuliu;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one list row, stored as the row's tag by InfoListAdapter.
 */
public class ViewHolder 
{
		public ImageView icon;
		public byte level;
		public TextView titleView;  
		public TextView timeView;
		public int type;
		public int status;
		public boolean checked = false;
}
