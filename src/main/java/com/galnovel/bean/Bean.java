/*
 * Minimal record of an Id and a Name, both kept as strings, read from and written to JSON under
 * those two keys; createFromJson builds a fresh one and fills it.
 */
package com.galnovel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Bean {
	public String Id;
	public String Name;

	public void fromJson(JSONObject jObj) {
		try {
			Id = jObj.optString("Id");
			Name = jObj.optString("Name");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("Id", Id);
			o.put("Name", Name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static Bean createFromJson(JSONObject jObj) {
		Bean t = new Bean();
		t.fromJson(jObj);
		return t;
	}
}
