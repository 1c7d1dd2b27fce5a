/*
 * Holds the signed-in user's account and contact data. toString writes the fields as a JSON object
 * under the same short keys that loadFromJson reads, so a saved string can be loaded back, with
 * endDate passing through DateFormatter both ways. updateFromJson refreshes the data from a reply
 * that uses sheng_id, shi_id and xian_id for the region, and it leaves login and password
 * unchanged.
 */
package com.talbevo.wuliu;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo 
{
	public String login;
	public String token;
	public int userId;
	public String company;
	public String name;
	public int provinceId;
	public int cityId;
	public int countyId;
	public String mobile;
	public String tel1;
	public String tel2;
	public String netTel;
	public String telX;
	public String address;
	public int showCity;
	public Date endDate;
	public int fabuTime;
	public boolean enabled;
	public boolean viewTel;
	public boolean sendDb;
	public boolean visible = true;
	/**
	 * Starts at 3, but both JSON loaders overwrite it, with 0 when clientdevice is absent.
	 */
	public int clientDevice = 3;
	public String password;
	public CategoryNode category;
	public int selectedIndex = -1;
	public boolean loggedIn;
	public boolean needLogin;
	public boolean pendingSync;
	public CategoryNode city;
	public CategoryNode cityNode;
	
	private ValueType[] fieldTypes = {ValueType.Vint, ValueType.VString, ValueType.VString };
	private Object []  fieldValues = {fabuTime, company, address};
	
	/**
	 * Lists tel1, mobile and tel2 in that order and skips any that are null or empty; with none
	 * set the list is empty.
	 */
	public ArrayList getPhoneList()
	{
		ArrayList list = new ArrayList();
		
		if (tel1!=null && tel1.length()>0)
			list.add(tel1);
		if (mobile!=null && mobile.length()>0)
			list.add(mobile);
		if (tel2!=null && tel2.length()>0)
			list.add(tel2);
		return list;
	}
	
	/**
	 * Every field is overwritten even when its key is missing: optString gives an empty string,
	 * optInt gives 0 and optBoolean gives false.
	 */
	public void loadFromJson(JSONObject o)
	{
		this.login = o.optString("login");
		this.password = o.optString("password");
		this.token = o.optString("token");
		this.name = o.optString("name");
		this.userId = o.optInt("user_id");
		this.company = o.optString("company");
		this.provinceId = o.optInt("sheng");
		this.cityId = o.optInt("shi");
		this.countyId = o.optInt("xian");
		this.mobile  = o.optString("mob");
		this.tel1 = o.optString("tel1");
		this.tel2 = o.optString("tel2");
		this.netTel = o.optString("nettel");
		this.telX = o.optString("telx");
		this.address = o.optString("dizhi");
		this.fabuTime = o.optInt("fabu_time");
		this.showCity = o.optInt("showcity");
		// endDate is whatever DateFormatter.parseDate returns for the text, including the empty
		// text it gets when enddate is missing.
		this.endDate = DateFormatter.parseDate(o.optString("enddate"));
		this.viewTel = o.optBoolean("viewtel");
		this.sendDb = o.optBoolean("senddb");
		this.clientDevice = o.optInt("clientdevice");
	}
	
	/**
	 * Uses the same defaults as loadFromJson for missing keys, so a reply without a field clears
	 * it.
	 */
	public void updateFromJson(JSONObject o)
	{
		this.token = o.optString("token");
		this.name = o.optString("name");
		this.company = o.optString("company");
		this.provinceId = o.optInt("sheng_id");
		this.cityId = o.optInt("shi_id");
		this.countyId = o.optInt("xian_id");
		this.userId = o.optInt("user_id");
		
		this.mobile  = o.optString("mob");
		this.tel1 = o.optString("tel1");
		this.tel2 = o.optString("tel2");
		this.netTel = o.optString("nettel");
		this.telX = o.optString("telx");
		this.address = o.optString("dizhi");
		this.fabuTime = o.optInt("fabu_time");
		this.showCity = o.optInt("showcity");
		this.endDate = DateFormatter.parseDate(o.optString("enddate"));
		this.viewTel = o.optBoolean("viewtel");
		this.sendDb = o.optBoolean("senddb");
		this.clientDevice = o.optInt("clientdevice");
	}
	
	/**
	 * A null string field is left out of the object, because put removes the key for a null value;
	 * loading the result back gives an empty string, not null.
	 */
	@Override
	public String toString()
	{
		JSONObject o = new JSONObject();
		
		try
		{
			o.put("login", this.login);
			o.put("user_id", this.userId);
			o.put("password", this.password);
			o.put("token", this.token);
			o.put("name", this.name);
			o.put("company", this.company);
			o.put("sheng", this.provinceId);
			o.put("shi", this.cityId);
			o.put("xian", this.countyId);
			o.put("mob", this.mobile);
			o.put("tel1", this.tel1);
			o.put("tel2", this.tel2);
			o.put("nettel", this.netTel);
			o.put("telx", this.telX);
			o.put("dizhi", this.address);
			o.put("fabu_time", this.fabuTime);
			o.put("showcity", this.showCity);
			o.put("enddate", DateFormatter.formatDate(this.endDate));
			o.put("clientdevice", this.clientDevice);
			o.put("viewtel", this.viewTel);
			o.put("senddb", this.sendDb);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return o.toString();
	}
	
	

}
