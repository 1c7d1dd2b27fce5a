/*
 * Row data bound by InfoListAdapter, which compares statusId with its selected id and tints
 * highlighted rows.
 */
package com.talbevo.wuliu;

public class InfoItem
{                	
	public String title;
	public String time;
	public String startCityId;
	public String endCity;
	public Boolean highlighted = false;	
	public int iconRes; 
	public byte  state;
	public int id;
	public int statusId;
	public String tel; 
	public byte infoType;
	public int sortOrder;
}
