/*
 * Holds an enterprise profile (identity, type, contact region and coordinates, license and ID-card
 * image URLs, rating, certification and favorite flags) and converts it to and from org.json.
 * fromJson also reads the first entry of an optional CustomerList array into the customer field.
 * toJson writes only the scalar fields, so a toJson result passed to createFromJson comes back
 * with a fresh default customer. createFromJson is a new instance followed by fromJson.
 */
package com.galnovel.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {
	/** 企业编号*/
	public String EnterpriseId;
	/** 企业名称*/
	public String EnterpriseName;
	/** 企业类型*/
	public int EnterpriseType;
	/** 企业类型描述*/
	public String EnterpriseTypeDesc;
	/** 主营业务*/
	public String Business;
	/** 企业头像或LOGO*/
	public String ImageUrl;
	
	/** 联系电话*/
	public String Phone;
	/** 联系地址省编号*/
	public String ProvinceId;
	/** 联系地址省名称*/
	public String ProvinceName;
	/** 联系地址城编号*/
	public String CityId;
	/** 联系地址城市名称*/
	public String CityName;
	/** 联系地址区县编号*/
	public String AreaId;
	/** 联系地址区县名称*/
	public String AreaName;
	/** 联系地址经度*/
	public String Longitude;
	/** 联系地址纬度*/
	public String Latitude;
	/** 联系地址*/
	public String Address;
	/** 营业执照*/
	public String BusinessLicense;
	/** 营业执照图片地址*/
	public String BusinessLicenseUrl;
	/** 联系人*/
	public String Contact;
	/** 法人身份证*/
	public String LegalPersonIdCard;
	
	/** 法人身份证正面图片*/
	public String LegalPersonIdCardPositiveUrl;
	/** 法人身份证反面图片*/
	public String LegalPersonIdCardNegativeUrl;
	/** 企业综合评分*/
	public String AverageScore;
	/** 认证状态*/
	public int CertificateStatus;
	/** 认证状态描述*/
	public String CertificateStatusDesc;
	/** 是否被当前用户收藏*/
	public int IsFavorite;
	
	/**
	 * Never null: starts as a default instance and is replaced only when a non-empty CustomerList
	 * array is parsed.
	 */
	public CustomerList customer = new CustomerList();
	
	/**
	 * String keys use optString and integer keys use optInt, so absent keys become an empty string
	 * or 0. AverageScore is kept as text, not parsed as a number.
	 */
	public void fromJson(JSONObject jsonObj) {
		try {
			EnterpriseId = jsonObj.optString("EnterpriseId");
			EnterpriseName = jsonObj.optString("EnterpriseName");
			EnterpriseType = jsonObj.optInt("EnterpriseType");
			EnterpriseTypeDesc = jsonObj.optString("EnterpriseTypeDesc");
			Business = jsonObj.optString("Business");
			ImageUrl = jsonObj.optString("ImageUrl");
			
			Phone = jsonObj.optString("Phone");
			ProvinceId = jsonObj.optString("ProvinceId");
			ProvinceName = jsonObj.optString("ProvinceName");
			CityId = jsonObj.optString("CityId");
			CityName = jsonObj.optString("CityName");
			AreaId = jsonObj.optString("AreaId");
			AreaName = jsonObj.optString("AreaName");
			Longitude = jsonObj.optString("Longitude");
			Latitude = jsonObj.optString("Latitude");
			Address = jsonObj.optString("Address");
			BusinessLicense = jsonObj.optString("BusinessLicense");
			BusinessLicenseUrl = jsonObj.optString("BusinessLicenseUrl");
			Contact = jsonObj.optString("Contact");
			LegalPersonIdCard = jsonObj.optString("LegalPersonIdCard");
			
			LegalPersonIdCardPositiveUrl = jsonObj.optString("LegalPersonIdCardPositiveUrl");
			LegalPersonIdCardNegativeUrl = jsonObj.optString("LegalPersonIdCardNegativeUrl");
			AverageScore = jsonObj.optString("AverageScore");
			CertificateStatus = jsonObj.optInt("CertificateStatus");
			CertificateStatusDesc = jsonObj.optString("CertificateStatusDesc");
			IsFavorite = jsonObj.optInt("IsFavorite");
			// Only index 0 is used. For example, an array of three customers keeps the first and
			// ignores the other two, and an empty array keeps the current customer.
			if(jsonObj.has("CustomerList")) {
				JSONArray arr = jsonObj.getJSONArray("CustomerList");
				if(arr.length()>0)
					customer = CustomerList.createFromJson(arr.getJSONObject(0));
			}
		} catch (NullPointerException exception) {
			// A null argument fails on the first read and lands here with every field still null.
			exception.printStackTrace();
		} catch (JSONException exception) {
			// Thrown when CustomerList is not an array or its first element is not an object;
			// scalar fields read earlier keep their values.
			exception.printStackTrace();
		}
	}
	/**
	 * Fields still null, as on an instance never filled by fromJson, are dropped by org.json's put
	 * rather than written as null. The customer field is not emitted at all.
	 */
	public JSONObject toJson()
	{
        JSONObject jsonObj = new JSONObject();
        try {
			jsonObj.put("EnterpriseId", EnterpriseId);
			jsonObj.put("EnterpriseName", EnterpriseName);
			jsonObj.put("EnterpriseType", EnterpriseType);
			jsonObj.put("EnterpriseTypeDesc", EnterpriseTypeDesc);
			jsonObj.put("Business", Business);
			jsonObj.put("ImageUrl", ImageUrl);
			
			jsonObj.put("Phone", Phone);
			jsonObj.put("ProvinceId", ProvinceId);
			jsonObj.put("ProvinceName", ProvinceName);
			jsonObj.put("CityId", CityId);
			jsonObj.put("CityName", CityName);
			jsonObj.put("AreaId", AreaId);
			jsonObj.put("AreaName", AreaName);
			jsonObj.put("Longitude", Longitude);
			jsonObj.put("Latitude", Latitude);
			jsonObj.put("Address", Address);
			jsonObj.put("BusinessLicense", BusinessLicense);
			jsonObj.put("BusinessLicenseUrl", BusinessLicenseUrl);
			jsonObj.put("Contact", Contact);
			jsonObj.put("LegalPersonIdCard", LegalPersonIdCard);
			
			jsonObj.put("LegalPersonIdCardPositiveUrl", LegalPersonIdCardPositiveUrl);
			jsonObj.put("LegalPersonIdCardNegativeUrl", LegalPersonIdCardNegativeUrl);
			jsonObj.put("AverageScore", AverageScore);
			jsonObj.put("CertificateStatus", CertificateStatus);
			jsonObj.put("CertificateStatusDesc", CertificateStatusDesc);
			jsonObj.put("IsFavorite", IsFavorite);
        } catch (JSONException exception) {
			exception.printStackTrace();
		}
        return jsonObj;
    
	}
	/**
	 * Returns the instance even when parsing failed part way, so callers get partial data instead
	 * of null.
	 */
	public static Shop createFromJson(JSONObject jsonObj) 
	{
		Shop shop = new Shop();
		shop.fromJson(jsonObj);
		return shop;
	}
}
