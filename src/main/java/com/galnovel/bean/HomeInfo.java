/*
 * Carries one entry with a numeric Type, its enterprise and certificate fields, and customer,
 * balance and claim-status fields, and maps it to and from a JSONObject. fromJson fills the fields
 * with opt getters, createFromJson runs that on a fresh instance, and toJson writes the same keys
 * back.
 */
package com.galnovel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeInfo {
	public int Type;
	public String Id;
	public String Name;
	public String ImageUrl;
	public String EnterpriseId;
	public String ArticleUrl;
	public int CertificateStatus;
	public String CertificateStatusDesc;
	public String Business;
	public String Title;
	public double Balance;// 余额:元为单位
	public int CustomerId;// 客户的ID
	public String CustomerName;// 用户名称
	public int Status;// 认领状态:0未认领 1已认领
	public String StatusDesc;// 认领状态描述

	/**
	 * Missing integer keys become 0 and missing strings become empty. Balance alone is read with
	 * optDouble, which gives NaN when the key is missing or not numeric, and toJson relies on that
	 * by skipping a NaN balance.
	 */
	public void fromJson(JSONObject jObj) {
		try {
			Type = jObj.optInt("Type");
			Id = jObj.optString("Id");
			Name = jObj.optString("Name");
			ImageUrl = jObj.optString("ImageUrl");
			EnterpriseId = jObj.optString("EnterpriseId");
			ArticleUrl = jObj.optString("ArticleUrl");
			CertificateStatus = jObj.optInt("CertificateStatus");
			CertificateStatusDesc = jObj.optString("CertificateStatusDesc");
			Business = jObj.optString("Business");
			Title = jObj.optString("Title");
			Balance = jObj.optDouble("Balance");
			CustomerId = jObj.optInt("CustomerId");
			CustomerName = jObj.optString("CustomerName");
			Status = jObj.optInt("Status");
			StatusDesc = jObj.optString("StatusDesc");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A NaN Balance, which fromJson gives for a missing key, is left out, as put refuses it.
	 */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("Type", Type);
			o.put("Id", Id);
			o.put("Name", Name);
			o.put("ImageUrl", ImageUrl);
			o.put("EnterpriseId", EnterpriseId);
			o.put("ArticleUrl", ArticleUrl);
			o.put("CertificateStatus", CertificateStatus);
			o.put("CertificateStatusDesc", CertificateStatusDesc);
			o.put("Business", Business);
			o.put("Title", Title);
			if (!Double.isNaN(Balance)) {
				o.put("Balance", Balance);
			}
			o.put("CustomerId", CustomerId);
			o.put("CustomerName", CustomerName);
			o.put("Status", Status);
			o.put("StatusDesc", StatusDesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static HomeInfo createFromJson(JSONObject jObj) {
		HomeInfo t = new HomeInfo();
		t.fromJson(jObj);
		return t;
	}
}
