/*
 * Holds one record with customer, content, status, region and coordinate fields plus a list of
 * image URLs, and converts it to and from org.json objects. createFromJson builds an empty
 * instance and fills it through fromJson. toJson writes the same keys back, so its output can be
 * read again by createFromJson. Image URLs are kept flat in the list but travel in JSON as an
 * array of objects, each carrying an ImageUrl key.
 */
package com.galnovel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardReplay {

    public int Id;
    public String CustomerId;
    public String CustomerName;
    public String CustomerAvatar;
    public String Content;
    public String CreateTime;
    public int Status;
    public String StatusDesc;
    public String ProvinceId;
    public String ProvinceName;
    public String CityId;
    public String CityName;
    public String AreaId;
    public String AreaName;
    public String Longitude;
    public String Latitude;
    /**
     * Starts empty and non-null. fromJson only appends to it, and toJson writes one object per
     * entry in list order.
     */
    public List<String> RewardReplayImages = new ArrayList<String>();

    /**
     * Scalar keys are read with optInt and optString, so a missing key yields 0 or an empty string
     * instead of failing.
     */
    public void fromJson(JSONObject jsonObj) {
        try {
            Id = jsonObj.optInt("Id");
            CustomerId = jsonObj.optString("CustomerId");
            CustomerName = jsonObj.optString("CustomerName");
            CustomerAvatar = jsonObj.optString("CustomerAvatar");
            Content = jsonObj.optString("Content");
            CreateTime = jsonObj.optString("CreateTime");
            Status = jsonObj.optInt("Status");
            StatusDesc = jsonObj.optString("StatusDesc");
            ProvinceId = jsonObj.optString("ProvinceId");
            ProvinceName = jsonObj.optString("ProvinceName");
            CityId = jsonObj.optString("CityId");
            CityName = jsonObj.optString("CityName");
            AreaId = jsonObj.optString("AreaId");
            AreaName = jsonObj.optString("AreaName");
            Longitude = jsonObj.optString("Longitude");
            Latitude = jsonObj.optString("Latitude");

            // The image array is optional. When it is present, a non-array value or an element
            // without ImageUrl throws, and the catch below prints it. Fields set and images added
            // before that point are kept.
            if (jsonObj.has("RewardReplayImages")) {
                JSONArray imagesJson = jsonObj.getJSONArray("RewardReplayImages");
                for (int i = 0; i < imagesJson.length(); i++) {
                    JSONObject currentJson = imagesJson.getJSONObject(i);
                    String image = currentJson.getString("ImageUrl");
                    // Appends without clearing, so calling fromJson twice on one instance
                    // accumulates both sets of images.
                    RewardReplayImages.add(image);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Id", Id);
            jsonObj.put("CustomerId", CustomerId);
            jsonObj.put("CustomerName", CustomerName);
            jsonObj.put("CustomerAvatar", CustomerAvatar);
            jsonObj.put("Content", Content);
            jsonObj.put("CreateTime", CreateTime);
            jsonObj.put("Status", Status);
            jsonObj.put("StatusDesc", StatusDesc);
            jsonObj.put("ProvinceId", ProvinceId);
            jsonObj.put("ProvinceName", ProvinceName);
            jsonObj.put("CityId", CityId);
            jsonObj.put("CityName", CityName);
            jsonObj.put("AreaId", AreaId);
            jsonObj.put("AreaName", AreaName);
            jsonObj.put("Longitude", Longitude);
            jsonObj.put("Latitude", Latitude);

            // Always written, even when the list is empty; for example ["a.jpg"] becomes
            // [{"ImageUrl":"a.jpg"}], the shape fromJson reads back.
            JSONArray imagesJson = new JSONArray();
            for (int i = 0; i < RewardReplayImages.size(); i++) {
                JSONObject currentJson = new JSONObject();
                currentJson.put("ImageUrl", RewardReplayImages.get(i));
                imagesJson.put(currentJson);
            }
            jsonObj.put("RewardReplayImages", imagesJson);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Returns the instance even when parsing fails part way, so a caller gets partly filled fields
     * rather than null.
     */
    public static RewardReplay createFromJson(JSONObject jsonObj) {
        RewardReplay rewardReplay = new RewardReplay();
        rewardReplay.fromJson(jsonObj);
        return rewardReplay;
    }
}
