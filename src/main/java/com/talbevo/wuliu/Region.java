/*
 * Holds a province, city and county as CategoryNode values. They round-trip through JSON under the
 * keys sheng, shi and xian, and render as space-separated names. toString returns the JSON form,
 * so fromJson can read it back.
 */
package com.talbevo.wuliu;

import org.json.JSONException;
import org.json.JSONObject;

public class Region {
	public CategoryNode province;
	public CategoryNode city;
	public CategoryNode county;

	public static Region fromJson(String json) {
		Region region = new Region();
		try {
			// A parse failure is only logged, leaving the fields null in the returned Region.
			JSONObject jsonObj = new JSONObject(json);
			region.province = CategoryNode.fromJson(jsonObj
					.optJSONObject("sheng"));
			region.city = CategoryNode.fromJson(jsonObj.optJSONObject("shi"));
			region.county = CategoryNode.fromJson(jsonObj.optJSONObject("xian"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return region;
	}

	public String summary() {
		return summarize(this);
	}

	/**
	 * All three nodes must be non-null; for example, names A, B and C give "A B C".
	 */
	public static String summarize(Region region) {
		return String.format("%s %s %s", region.province.name,
				region.city.name, region.county.name);
	}

	public static String toJson(Region region) {
		JSONObject json = new JSONObject();
		try {
			json.put("sheng", CategoryNode.toJsonObject(region.province));
			json.put("shi", CategoryNode.toJsonObject(region.city));
			json.put("xian", CategoryNode.toJsonObject(region.county));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String toString() {
		return toJson(this);
	}
}
