/*
 * Holds one address record as public fields and maps it to and from a JSONObject under keys that
 * equal the field names. createFromJson builds a fresh instance and fills it through fromJson.
 * toJson writes every field back, so a parsed record turns back into JSON under the same keys.
 */
package com.galnovel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBean {
	public int Id;
	public String Name;
	public String Mobile;
	public String ProvinceId;
	public String ProvinceName;
	public String CityId;
	public String CityName;
	public String AreaId;
	public String AreaName;
	public String ZipCode;
	public String DetailAddress;
	public int IsDefault;
	public String IsDefaultDesc;

	/**
	 * Reads with opt getters, so a missing key gives 0 for Id and IsDefault and an empty string
	 * for each text field; no lookup here throws for a missing key.
	 */
	public void fromJson(JSONObject jObj) {
		Id = jObj.optInt("Id");
		Name = jObj.optString("Name");
		Mobile = jObj.optString("Mobile");
		ProvinceId = jObj.optString("ProvinceId");
		ProvinceName = jObj.optString("ProvinceName");
		CityId = jObj.optString("CityId");
		CityName = jObj.optString("CityName");
		AreaId = jObj.optString("AreaId");
		AreaName = jObj.optString("AreaName");
		ZipCode = jObj.optString("ZipCode");
		
		DetailAddress = jObj.optString("DetailAddress");
		IsDefault = jObj.optInt("IsDefault");
		IsDefaultDesc = jObj.optString("IsDefaultDesc");
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("Id", Id);
			o.put("Name", Name);
			o.put("Mobile", Mobile);
			o.put("ProvinceId", ProvinceId);
			o.put("ProvinceName", ProvinceName);
			o.put("CityId", CityId);
			o.put("CityName", CityName);
			o.put("AreaId", AreaId);
			o.put("AreaName", AreaName);
			o.put("ZipCode", ZipCode);
			o.put("DetailAddress", DetailAddress);
			o.put("IsDefault", IsDefault);
			o.put("IsDefaultDesc", IsDefaultDesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static AddressBean createFromJson(JSONObject jObj) {
		AddressBean t = new AddressBean();
		t.fromJson(jObj);
		return t;
	}
}
