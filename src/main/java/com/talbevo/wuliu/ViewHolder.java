/*
 * Caches a row's views as its tag, so InfoListAdapter looks them up only when the row is inflated.
 */
package com.talbevo.wuliu;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder 
{
		public ImageView icon;
		public byte state;
		public TextView titleView;  
		public TextView timeView;
		public int id;
		public int status;
		public boolean checked = false;
}
