/*
 * Holds one order line (product id and name, quantity, price, image URL) entirely as strings and
 * maps it to and from a flat org.json object with matching keys; createFromJson is a new instance
 * followed by fromJson.
 */
package com.galnovel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderDetails {
	/** 商品ID*/
	public String ProductId;
	/** 商品名称*/
	public String ProductName;
	/** 购买数量*/
	public String Quantity;
	/** 商品价格*/
	public String Price;
	/** 照片*/
	public String ImageUrl;
	
	/**
	 * optString turns numeric values into text, so a quantity of 2 is stored as "2". A null
	 * argument throws at the first read and is caught, leaving every field null.
	 */
	public void fromJson(JSONObject jsonObj) {
		try {
			ProductId = jsonObj.optString("ProductId");
			ProductName = jsonObj.optString("ProductName");
			Quantity = jsonObj.optString("Quantity");
			Price = jsonObj.optString("Price");
			ImageUrl = jsonObj.optString("ImageUrl");
		} catch (NullPointerException exception) {
			exception.printStackTrace();
		}
	}
	public JSONObject toJson()
	{
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ProductId", ProductId);
			jsonObj.put("ProductName", ProductName);
			jsonObj.put("Quantity", Quantity);
			jsonObj.put("Price", Price);
			jsonObj.put("ImageUrl", ImageUrl);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return jsonObj;

	}
	public static SaleOrderDetails createFromJson(JSONObject jsonObj) 
	{
		SaleOrderDetails details = new SaleOrderDetails();
		details.fromJson(jsonObj);
		return details;
	}
}
