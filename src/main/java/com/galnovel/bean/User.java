/*
 * Holds the logged-in customer's fields as strings. fromJson copies each one from the login reply
 * by key, and createFromJson wraps that in a new User. The setters let later replies overwrite
 * single fields such as the balance.
 */
package com.galnovel.bean;

import org.json.JSONObject;

/**
 * The logged-in customer: Login's LoginInfo, completed by GetCustomerInfo through the setters.
 */
public class User {
	public String LoginName;
	public String UserToken;
	public String CustomerId;
	public String NickName;
	public String TrueName;
	public String AvatarUrl;
	public String CustomerType;
	public String CustomerTypeDesc;
	public String Balance;
	public String CreditScore;
	public String ProvinceId;
	public String ProvinceName;
	public String CityId;
	public String CityName;
	public String AreaId;
	public String AreaName;
	public String EnterpriseId;
	public String EnterpriseName;
	/**
	 * The user's enterprise, read by RenZheng; fromJson does not fill it.
	 */
	public Shop Enterprise;

	public void fromJson(JSONObject jObj) {
		try {
			// optString gives an empty string for a missing key, so absent fields end up empty
			// rather than null.
			LoginName = jObj.optString("LoginName");
			UserToken = jObj.optString("UserToken");
			CustomerId = jObj.optString("CustomerId");
			NickName = jObj.optString("NickName");
			TrueName = jObj.optString("TrueName");
			AvatarUrl = jObj.optString("AvatarUrl");
			CustomerType = jObj.optString("CustomerType");
			CustomerTypeDesc = jObj.optString("CustomerTypeDesc");
			Balance = jObj.optString("Balance");
			CreditScore = jObj.optString("CreditScore");
			ProvinceId = jObj.optString("ProvinceId");
			ProvinceName = jObj.optString("ProvinceName");
			CityId = jObj.optString("CityId");
			CityName = jObj.optString("CityName");
			AreaId = jObj.optString("AreaId");
			AreaName = jObj.optString("AreaName");
			EnterpriseId = jObj.optString("EnterpriseId");
			EnterpriseName = jObj.optString("EnterpriseName");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null; for a null jObj every field of the User is null.
	 */
	public static User createFromJson(JSONObject jObj) {
		User t = new User();
		t.fromJson(jObj);
		return t;
	}

	public String getCustomerId() {
		return CustomerId;
	}

	public void setCustomerId(String customerId) {
		CustomerId = customerId;
	}

	/**
	 * TiXian stores the balance from the Withdraw reply here.
	 */
	public void setBalance(String balance) {
		Balance = balance;
	}

	public void setCreditScore(String creditScore) {
		CreditScore = creditScore;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public void setAreaId(String areaId) {
		AreaId = areaId;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public void setEnterpriseId(String enterpriseId) {
		EnterpriseId = enterpriseId;
	}

	public void setEnterpriseName(String enterpriseName) {
		EnterpriseName = enterpriseName;
	}
}
