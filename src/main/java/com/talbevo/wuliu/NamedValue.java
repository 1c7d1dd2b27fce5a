/*
 * Serializable id/value/name record that converts itself to a JSON object with those three keys. A
 * JSONException is only printed, so the object may come back partly filled.
 */
package com.talbevo.wuliu;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedValue implements Serializable {
	int id;
	int value;
	String name;
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("value", value);
			json.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
}
