/*
 * Maps a reward record between public fields and a JSONObject. The record holds a balance, title,
 * region, poster, type, content, score, reply count, status, coordinates and images. fromJson
 * reads the scalar fields with opt getters and then collects the ImageUrl of each RewardImages
 * element; createFromJson does this on a fresh instance.
 */
package com.galnovel.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reward {
	/**
	 * Kept as a string, so it holds whatever text optString gives, for example an empty string
	 * rather than 0 when the key is missing.
	 */
	public String Balance;
	public String Id;
	public String Title;
	public String ProvinceId;
	public String ProvinceName;
	public String CityId;
	public String CityName;
	public String AreaId;
	public String AreaName;
	public String CustomerId;
	public String CustomerName;
	public String CustomerAvatar;
	public String RewardType;
	public String ProductName;// 单品悬赏:产品名称
	public String Content;
	public String Score;
	public String ReplyCount;
	public String CreateTime;
	public int Status;
	public String StatusDesc;
	public String Longitude;
	public String Latitude;
	/**
	 * Image URLs in array order; fromJson appends to this list, so a second call on the same
	 * instance adds to the URLs already there.
	 */
	public ArrayList<String> RewardImages = new ArrayList<String>();

	/**
	 * Status is the only int, 0 when missing. A bad image element, for example one without
	 * ImageUrl, makes getString throw; the catch keeps every scalar field and the URLs read before
	 * that element.
	 */
	public void fromJson(JSONObject jObj) {
		try {
			Balance = jObj.optString("Balance");
			Id = jObj.optString("Id");
			Title = jObj.optString("Title");
			ProvinceId = jObj.optString("ProvinceId");
			ProvinceName = jObj.optString("ProvinceName");
			CityId = jObj.optString("CityId");
			CityName = jObj.optString("CityName");
			AreaId = jObj.optString("AreaId");
			AreaName = jObj.optString("AreaName");
			CustomerId = jObj.optString("CustomerId");
			CustomerName = jObj.optString("CustomerName");
			CustomerAvatar = jObj.optString("CustomerAvatar");
			RewardType = jObj.optString("RewardType");
			ProductName = jObj.optString("ProductName");
			Content = jObj.optString("Content");
			Score = jObj.optString("Score");
			ReplyCount = jObj.optString("ReplyCount");
			CreateTime = jObj.optString("CreateTime");
			Status = jObj.optInt("Status");
			StatusDesc = jObj.optString("StatusDesc");
			Longitude = jObj.optString("Longitude");
			Latitude = jObj.optString("Latitude");

			if (jObj.has("RewardImages")) {
				JSONArray array = jObj.getJSONArray("RewardImages");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					RewardImages.add(o.getString("ImageUrl"));
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each scalar field under the key fromJson reads it from. Balance comes last here, but
	 * since fromJson looks keys up by name, its position has no effect on reading the result back.
	 */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("Id", Id);
			o.put("Title", Title);
			o.put("ProvinceId", ProvinceId);
			o.put("ProvinceName", ProvinceName);
			o.put("CityId", CityId);
			o.put("CityName", CityName);
			o.put("AreaId", AreaId);
			o.put("AreaName", AreaName);
			o.put("CustomerId", CustomerId);
			o.put("CustomerName", CustomerName);
			o.put("CustomerAvatar", CustomerAvatar);
			o.put("RewardType", RewardType);
			o.put("ProductName", ProductName);
			o.put("Content", Content);
			o.put("Score", Score);
			o.put("ReplyCount", ReplyCount);
			o.put("CreateTime", CreateTime);
			o.put("Status", Status);
			o.put("StatusDesc", StatusDesc);
			o.put("Longitude", Longitude);
			o.put("Latitude", Latitude);
			o.put("Balance", Balance);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static Reward createFromJson(JSONObject jObj) {
		Reward t = new Reward();
		t.fromJson(jObj);
		return t;
	}
}
