/*
 * Maps a customer's login, display and type fields between public strings and a JSONObject;
 * createFromJson makes a fresh instance and fills it with fromJson. Only seven fields take part:
 * fromJson reads and toJson writes LoginName, AvatarUrl, NickName, TrueName, CustomerType,
 * CustomerTypeDesc and CustomerId, while the enterprise, region, Balance and CreditScore fields
 * keep whatever a caller sets.
 */
package com.galnovel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerList {
	public String LoginName;
	public String AvatarUrl;
	public String NickName;
	public String TrueName;
	public String CustomerType;
	public String CustomerTypeDesc;
	public String EnterpriseName;
	public String EnterpriseId;
	public String ProvinceId;
	public String ProvinceName;
	public String CityId;
	public String CityName;
	public String AreaId;
	public String AreaName;
	public String Balance;
	public String CreditScore;
	public String CustomerId;

	/**
	 * Missing keys come back as empty strings, so after this call none of the seven read fields is
	 * null.
	 */
	public void fromJson(JSONObject jObj) {
		try {
			LoginName = jObj.optString("LoginName");
			AvatarUrl = jObj.optString("AvatarUrl");
			NickName = jObj.optString("NickName");
			TrueName = jObj.optString("TrueName");
			CustomerType = jObj.optString("CustomerType");
			CustomerTypeDesc = jObj.optString("CustomerTypeDesc");
			CustomerId = jObj.optString("CustomerId");
	
		
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("LoginName", LoginName);
			o.put("AvatarUrl", AvatarUrl);
			o.put("NickName", NickName);
			o.put("TrueName", TrueName);
			o.put("CustomerType", CustomerType);
			o.put("CustomerTypeDesc", CustomerTypeDesc);
			o.put("CustomerId", CustomerId);
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	public static CustomerList createFromJson(JSONObject jObj) {
		CustomerList t = new CustomerList();
		t.fromJson(jObj);
		return t;
	}
}
