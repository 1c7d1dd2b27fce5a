/*
 * Describes one goods search: a keyword, goods type, car type, car length and list of destination
 * cities. It converts to and from JSON under fixed keys and produces a readable summary. logId is
 * not part of the JSON, so a parsed condition always has logId 0 until it is set elsewhere.
 */
package com.talbevo.wuliu;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCondition {

	public String key;
	public NamedValue goodType;
	public NamedValue carType;
	public NamedValue carLength;

	public List cityEnd;

	/**
	 * A positive value marks a row stored in search_log, which RemoveHistoryClickListener deletes.
	 */
	public int logId;

	public String summary() {
		return summarize(this);
	}

	public static SearchCondition fromJson(String json) {
		// Stays null when the string is not valid JSON, because the instance is created only after
		// parsing succeeds.
		SearchCondition search = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			search = new SearchCondition();
			// A missing section leaves its field null, which summarize and toJson then skip.
			JSONObject obj = (JSONObject) jsonObj.opt("good_type");
			if (obj != null) {
				NamedValue item = new NamedValue();
				item.id = obj.optInt("id");
				item.value = obj.optInt("value");
				item.name = obj.optString("name");
				search.goodType = item;
			}
			obj = (JSONObject) jsonObj.opt("car_type");
			if (obj != null) {
				NamedValue item = new NamedValue();
				item.id = obj.optInt("id");
				item.value = obj.optInt("value");
				item.name = obj.optString("name");
				search.carType = item;
			}
			obj = (JSONObject) jsonObj.opt("car_length");
			if (obj != null) {
				NamedValue item = new NamedValue();
				item.id = obj.optInt("id");
				item.value = obj.optInt("value");
				item.name = obj.optString("name");
				search.carLength = item;
			}

			JSONArray array = jsonObj.optJSONArray("city_end");
			if (array != null) {
				search.cityEnd = CategoryNode.parseJsonArray(array, null);
			}
			// optString gives an empty string for a missing key, so a parsed key is never null.
			search.key = jsonObj.optString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return search;
	}

	/**
	 * Each part is followed by a space, including the last. For example, key "steel", one city X
	 * and car type "flat" give "steel X flat ".
	 */
	public static String summarize(SearchCondition search) {
		StringBuilder sb = new StringBuilder();
		if ((search.key != null) && search.key.length() > 0) {
			sb.append(search.key);
			sb.append(" ");
		}
		if (search.cityEnd != null) {
			for (int i = 0; i < search.cityEnd.size(); i++) {
				CategoryNode city = (CategoryNode) search.cityEnd.get(i);
				sb.append(city.name);
				sb.append(" ");
			}
		}
		if (search.goodType != null) {
			sb.append(search.goodType.name);
			sb.append(" ");
		}
		if (search.carType != null) {
			sb.append(search.carType.name);
			sb.append(" ");
		}
		if (search.carLength != null) {
			sb.append(search.carLength.name);
			sb.append(" ");
		}
		return sb.toString();
	}

	public static String toJson(SearchCondition search) {
		JSONObject json = new JSONObject();
		try {
			// Putting a null key removes the mapping in JSONObject, so a null key is omitted;
			// after fromJson it reads back as an empty string.
			json.put("key", search.key);
			if (search.goodType != null) {
				json.put("good_type", search.goodType.toJson());
			}
			if (search.carType != null) {
				json.put("car_type", search.carType.toJson());
			}
			if (search.carLength != null) {
				json.put("car_length", search.carLength.toJson());
			}
			if (search.cityEnd != null) {
				json.put("city_end", CategoryNode.toJsonArray(search.cityEnd));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
