/*
 * Maps one product review, with the reviewed product, the reviewer and the review's text, score
 * and time, between public fields and a JSONObject; createFromJson fills a fresh instance through
 * fromJson.
 */
package com.galnovel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductReview {
	public int ProductId;
	public String ProductName;
	public String ImageUrl;
	public String CustomerId;
	public String CustomerName;
	public String CustomerAvatar;
	public String ReviewContent;
	public String ReviewScore;
	public String CreateTime;

	/**
	 * ProductId is read as an int, 0 when missing or not numeric, while CustomerId and ReviewScore
	 * stay strings as optString returns them; no getter here throws for a missing key.
	 */
	public void fromJson(JSONObject jObj) {
		ProductId = jObj.optInt("ProductId");
		ProductName = jObj.optString("ProductName");
		ImageUrl = jObj.optString("ImageUrl");
		CustomerId = jObj.optString("CustomerId");
		CustomerName = jObj.optString("CustomerName");
		CustomerAvatar = jObj.optString("CustomerAvatar");
		ReviewContent = jObj.optString("ReviewContent");
		ReviewScore = jObj.optString("ReviewScore");
		CreateTime = jObj.optString("CreateTime");
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("ProductId", ProductId);
			o.put("ProductName", ProductName);
			o.put("ImageUrl", ImageUrl);
			o.put("CustomerId", CustomerId);
			o.put("CustomerName", CustomerName);
			o.put("CustomerAvatar", CustomerAvatar);
			o.put("ReviewContent", ReviewContent);
			o.put("ReviewScore", ReviewScore);
			o.put("CreateTime", CreateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static ProductReview createFromJson(JSONObject jObj) {
		ProductReview t = new ProductReview();
		t.fromJson(jObj);
		return t;
	}
}
