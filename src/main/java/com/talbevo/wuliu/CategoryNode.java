/*
 * Models one node of a region tree, such as a province, city or county, with its parent id, and
 * converts nodes to and from org.json objects, arrays and strings under the keys id, kid, xid, p
 * and name. Parse methods fill a caller's list in place, or a new one when it is null, and print
 * any JSONException, which ends parsing but keeps the nodes already added. Key helpers build
 * strings from ids, and some resolve nodes through CityLookup.
 */
package com.talbevo.wuliu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryNode implements Serializable 
{
	public int id;
	public int kindId;
	public int xId;
	public int parentId;
	public String code;
	public String name;	
	
	public CategoryNode()
	{
		id = 0;
		kindId = 0;
		xId = 0;
		name = null;
	}
	
	/**
	 * Builds a four-part key from a region; for province 1, city kind 0, city 2 and county 3 it
	 * gives P1K0C2X3.
	 */
	static public String keyOf(Region r)
	{
		//P_K_C_X
		
		return String.format("P%dK%dC%dX%d", r.province.id, r.city.kindId, r.city.id, r.county.id);
	}
	
	public CategoryNode(int p, int id, int kid, int xid, String code, String name)
	{
		this.parentId = p;
		this.id = id;
		this.kindId = kid;
		this.code = code;
		this.xId = xid;
		this.name = name;		
	}
	//"id=1,kid=0,xid=0,p=0,name=北京";
	static public CategoryNode fromJsonString(String line)
	{
		// Returns null when the line is not a JSON object; absent keys give 0, or an empty string
		// for name.
		CategoryNode c = null;
		
		try
		{
			JSONObject o = new JSONObject(line);
			c = new CategoryNode();
			c.id = o.optInt("id");
			c.kindId = o.optInt("kid");
			c.xId = o.optInt("xid");
			c.parentId = o.optInt("p");
			c.name = o.optString("name");			
		
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return c;
	}

	static public CategoryNode fromJson(JSONObject o)
	{
		CategoryNode c = new CategoryNode();
		c.id = o.optInt("id");
		c.kindId = o.optInt("kid");
		c.parentId = o.optInt("p");
		c.xId = o.optInt("xid");
		c.name = o.optString("name");			
		
		return c;
	}
	

	public JSONObject toJson()
	{
		return toJsonObject(this);
	}

	/**
	 * Treats pId as a city first. If CityLookup finds it, cId is a county and the province is that
	 * city's parentId: pId 5 with parent 1 and kind 0, and cId 9, gives P1K0C5X9. Otherwise pId is
	 * the province and cId the city, giving a key with no X part, or an empty string when neither
	 * id is found.
	 */
	static public String keyOf(int pId, int cId)
	{
		//P_K_C_X
		
		CategoryNode city = CityLookup.getCityById(pId);
		String key;
		
		if (city == null)
		{
			city = CityLookup.getCityById(cId);
			
			if (city == null)
				key = "";
			else
				key = "P" + Integer.toString(pId) + "K" + city.kindId + "C" + Integer.toString(cId);
		}
		else
		{
			key = "P" + Integer.toString(city.parentId) + "K" + city.kindId + "C" + Integer.toString(pId) + "X" + Integer.toString(cId);
		}
		
		return key;
	}

	/**
	 * A given list is cleared first, so its earlier contents are lost; a null array leaves it
	 * empty.
	 */
	static public List parseJsonArray(JSONArray o, List list)
	{
		if (list == null)
			list = new ArrayList();
		else
			list.clear();
				
		if (o != null)
		{
			try
			{
				for (int i = 0; i<o.length(); ++i)
				{
					CategoryNode c = new CategoryNode();
					JSONObject oc = o.getJSONObject(i);
					c.id = oc.optInt("id");
					c.kindId = oc.optInt("kid");
					c.xId = oc.optInt("xid");
					c.parentId = oc.optInt("p");
					c.name = oc.optString("name");		
					list.add(c);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Writes the same five keys the parse methods read; a null name leaves the key out, because
	 * org.json put removes the mapping for a null value.
	 */
	static public JSONObject toJsonObject(CategoryNode c)
	{
		JSONObject o = new JSONObject();
		try
		{
			o.put("id", c.id);
			o.put("kid", c.kindId);
			o.put("xid", c.xId);
			o.put("p", c.parentId);
			o.put("name", c.name);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return o;
	}
	static public JSONArray toJsonArray(List list)
	{
		JSONArray a = new JSONArray();
		try
		{
			for (int i = 0; i<list.size(); ++i)
			{
				CategoryNode c = (CategoryNode)list.get(i);
				JSONObject o = new JSONObject();
				o.put("id", c.id);
				o.put("kid", c.kindId);
				o.put("xid", c.xId);
				o.put("p", c.parentId);
				o.put("name", c.name);
				a.put(o);
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return a;
	}
	
	static public String buildPath(int pid, int cid)
	{
		//P_C
		String key = "P" + Integer.toString(pid) + "C" + Integer.toString(cid);
		return key;
	}
	static public String listToJsonString(List list)
	{
		JSONArray a = new JSONArray();
		try
		{
			
			for (int i = 0; i<list.size(); ++i)
			{
				CategoryNode c = (CategoryNode)list.get(i);
				JSONObject o = new JSONObject();
				o.put("id", c.id);
				o.put("kid", c.kindId);
				o.put("xid", c.xId);
				o.put("p", c.parentId);
				o.put("name", c.name);
				a.put(o);
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return a.toString();
	}

	
	static public String toJsonString(CategoryNode c)
	{
		JSONObject o = new JSONObject();
		try
		{
			o.put("id", c.id);
			o.put("kid", c.kindId);
			o.put("xid", c.xId);
			o.put("p", c.parentId);
			o.put("name", c.name);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return o.toString();
	}
	
	/**
	 * Works like parseJsonArray, but an element whose p is -1 is replaced by the node
	 * CityLookup.queryCityById returns for its xid. Malformed text throws before anything is
	 * added, leaving the list empty.
	 */
	static public List parseList(String jsonstr, List list)
	{
		if (list == null)
			list = new ArrayList();
		else
			list.clear();
		
		try
		{
			JSONArray jsonarray = new JSONArray(jsonstr);
			
			if (jsonarray != null)
			{
				for (int i=0; i<jsonarray.length(); ++i)
				{
					JSONObject o = jsonarray.getJSONObject(i);
					CategoryNode c = null;
					
					if (o.optInt("p") == -1)
					{
						c = CityLookup.queryCityById( o.optInt("xid"));
					}
					else
					{
						c = new CategoryNode();
						c.id = o.optInt("id");
						c.kindId = o.optInt("kid");
						c.xId = o.optInt("xid");
						c.parentId = o.optInt("p");
						c.name = o.optString("name");				
					}
					list.add(c);
				}
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return list;		
	}
	
	/**
	 * The list is cleared only when needTitle is false, so with needTitle true the new nodes are
	 * appended after what the list already holds.
	 */
	static public List parseListWithHeader(String jsonstr, List list, boolean needTitle)
	{
		if (list == null)
			list = new ArrayList();
		else if (!needTitle)
			list.clear();

		try
		{
			JSONArray jsonarray = new JSONArray(jsonstr);
			
			if (jsonarray != null)
			{
				for (int i=0; i<jsonarray.length(); ++i)
				{
					CategoryNode c = new CategoryNode();
					JSONObject o = jsonarray.getJSONObject(i);
					c.id = o.optInt("id");
					c.kindId = o.optInt("kid");
					c.xId = o.optInt("xid");
					c.parentId = o.optInt("p");
					c.name = o.optString("name");
					
					// Only the first element can bring a header: when it has a parent and kind 0,
					// the parent from CityLookup.getParentCity goes in just before it. For {id:7,
					// p:1, kid:0} first with needTitle, the list gets the parent, then node 7.
					if (c.parentId > 0 && c.kindId == 0)
					{
						if (i == 0 && needTitle)
							list.add( CityLookup.getParentCity(c));
					}
				
					list.add(c);
				}
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return list;		
	}

	/**
	 * Joins names with single spaces and removes the last one; names A and B give "A B", an empty
	 * list gives an empty string, and a null name appears as null.
	 */
	static public String joinNames(List list)
	{
		StringBuilder b = new StringBuilder();
		
		for (int i = 0; i<list.size(); ++i)
		{
			CategoryNode c = (CategoryNode)list.get(i);
			b.append(c.name);
			b.append(" ");
		}
		// drop the trailing separator
		if (b.length() > 0)
			b.delete(b.length()-1, b.length());
		return b.toString();
	}

	
	
}
