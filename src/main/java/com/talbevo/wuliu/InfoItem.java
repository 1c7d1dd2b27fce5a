package com.talbevo.wuliu;

public class InfoItem
{                	
	public String title;
	public String time;
	public String subtitle;
	public String remark;
	/**
	 * Boxed, so setting it to null makes the == true check in InfoListAdapter throw on unboxing.
	 */
	public Boolean highlighted = false;	
	public int iconRes; 
	public byte  colorIndex;
	public int type;
	public int statusId;
	public String tag; 
	public byte flags;
	public int sortOrder;
}
