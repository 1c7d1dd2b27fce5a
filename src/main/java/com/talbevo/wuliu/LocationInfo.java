/*
 * Holds one location fix (time, a type code, latitude, longitude and accuracy radius) and
 * serialises it to a JSONObject. A JSONException during toJson is swallowed, so the returned
 * object can lack later keys.
 */
package com.talbevo.wuliu;

import org.json.JSONException;
import org.json.JSONObject;

class LocationInfo {
	final Wlapp app;
	public long time;
	public int locType;
	public double latitude;
	public double longitude;
	public float radius;

	LocationInfo(Wlapp app) {
		this.app = app;
		// Zero marks that no fix type has been recorded yet.
		locType = 0;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("time", time);
			json.put("loctype", locType);
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("radius", radius);
		} catch (JSONException e) {
		}
		return json;
	}
}
