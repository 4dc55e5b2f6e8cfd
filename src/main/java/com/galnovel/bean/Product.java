/*
 * Models a product listing and maps it to and from a JSONObject. It holds category and attribute
 * names, fabric specification strings, price, stock and view counts, the selling enterprise as a
 * Shop, and a list of image URLs. fromJson reads the flat fields, then the nested EnterpriseInfo
 * object and the ProductImages array, and reads IsFavorite last. toJson writes the same keys and
 * wraps each image URL back into an object with one ImageUrl key, giving the shape fromJson reads.
 */
package com.galnovel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	public String DensityLongitude;
	public String DensityLatitude;
	public String CategoryId;
	public String CategoryName;
	public String AppIconUrl;
	public int ProductType;// 0：求购 1：销售
	public String ProductTypeDesc;// 产品属性描述
	public String AttrGroupName;
	public String AttrId;
	public String AttrName;
	public String ProductId;
	public String ProductName;
	public String EnterpriseId;
	public String EnterpriseName;
	public String ProductNo;
	public String SpecLongitude;
	public String SpecLatitude;
	public String FabricWeaveName;
	public String ComponentName;
	public String Width;
	public String Weight;
	public String Density;
	public String ModelName;
	public String SelvageName;
	public String MonthlyOutput;
	public String AfterName;
	public String ColorName;
	public String SaleUnitName;
	public String DescriptionUrl;
	public double Price;// 元
	public String StockQty;
	public String ViewQty;// 浏览量
	public String FavoriteQty;// 收藏量
	public String ImageUrl;
	/**
	 * Starts empty so toJson can serialize it when the input had no EnterpriseInfo; fromJson
	 * replaces it rather than filling it.
	 */
	public Shop shop = new Shop();
	/**
	 * Only the ImageUrl strings of the ProductImages objects are kept; any other keys of each
	 * image object are dropped.
	 */
	public List<String> productImages = new ArrayList<String>();
	public int IsFavorite;// 1已收藏 0未收藏/未登录

	/**
	 * All flat fields use opt getters, so missing ones become empty strings, 0 for ProductType and
	 * NaN for Price. A JSONException in the nested parts is caught after shop and any earlier
	 * images are set. IsFavorite is read after them, so it then stays 0, the same value as not
	 * favorited.
	 */
	public void fromJson(JSONObject jObj) {
		try {
			DensityLongitude = jObj.optString("DensityLongitude");
			DensityLatitude = jObj.optString("DensityLatitude");
			CategoryId = jObj.optString("CategoryId");
			CategoryName = jObj.optString("CategoryName");
			AppIconUrl = jObj.optString("AppIconUrl");
			ProductType = jObj.optInt("ProductType");
			ProductTypeDesc = jObj.optString("ProductTypeDesc");
			AttrGroupName = jObj.optString("AttrGroupName");
			AttrId = jObj.optString("AttrId");
			AttrName = jObj.optString("AttrName");
			ProductId = jObj.optString("ProductId");
			ProductName = jObj.optString("ProductName");
			EnterpriseId = jObj.optString("EnterpriseId");
			EnterpriseName = jObj.optString("EnterpriseName");
			ProductNo = jObj.optString("ProductNo");
			SpecLongitude = jObj.optString("SpecLongitude");
			SpecLatitude = jObj.optString("SpecLatitude");
			FabricWeaveName = jObj.optString("FabricWeaveName");
			ComponentName = jObj.optString("ComponentName");
			Width = jObj.optString("Width");
			Weight = jObj.optString("Weight");
			Density = jObj.optString("Density");
			ModelName = jObj.optString("ModelName");
			SelvageName = jObj.optString("SelvageName");
			MonthlyOutput = jObj.optString("MonthlyOutput");
			AfterName = jObj.optString("AfterName");
			ColorName = jObj.optString("ColorName");
			SaleUnitName = jObj.optString("SaleUnitName");
			DescriptionUrl = jObj.optString("DescriptionUrl");
			Price = jObj.optDouble("Price");
			StockQty = jObj.optString("StockQty");
			ViewQty = jObj.optString("ViewQty");
			FavoriteQty = jObj.optString("FavoriteQty");
			ImageUrl = jObj.optString("ImageUrl");

			if (jObj.has("EnterpriseInfo")) {
				shop = Shop.createFromJson(jObj.getJSONObject("EnterpriseInfo"));
			}

			// Each image element must be an object with an ImageUrl key, or getString throws and
			// ends the loop with the earlier URLs kept: for example, 1 URL when the second of 3
			// entries has no ImageUrl. URLs are appended, so any already in productImages stay.
			if (jObj.has("ProductImages")) {

				JSONArray array = jObj.getJSONArray("ProductImages");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);

					productImages.add(jsonObject.getString("ImageUrl"));
				}

			}

			IsFavorite = jObj.optInt("IsFavorite");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("DensityLongitude", DensityLongitude);
			o.put("DensityLatitude", DensityLatitude);
			o.put("CategoryId", CategoryId);
			o.put("CategoryName", CategoryName);
			o.put("AppIconUrl", AppIconUrl);
			o.put("ProductType", ProductType);
			o.put("ProductTypeDesc", ProductTypeDesc);
			o.put("AttrGroupName", AttrGroupName);
			o.put("AttrId", AttrId);
			o.put("AttrName", AttrName);
			o.put("ProductId", ProductId);
			o.put("ProductName", ProductName);
			o.put("EnterpriseId", EnterpriseId);
			o.put("EnterpriseName", EnterpriseName);
			o.put("ProductNo", ProductNo);
			o.put("SpecLongitude", SpecLongitude);
			o.put("SpecLatitude", SpecLatitude);
			o.put("FabricWeaveName", FabricWeaveName);
			o.put("ComponentName", ComponentName);
			o.put("Width", Width);
			o.put("Weight", Weight);
			o.put("Density", Density);
			o.put("ModelName", ModelName);
			o.put("SelvageName", SelvageName);
			o.put("MonthlyOutput", MonthlyOutput);
			o.put("AfterName", AfterName);
			o.put("ColorName", ColorName);
			o.put("SaleUnitName", SaleUnitName);
			o.put("DescriptionUrl", DescriptionUrl);
			// A NaN Price, which fromJson gives for a missing one, is left out, as put refuses it.
			if (!Double.isNaN(Price)) {
				o.put("Price", Price);
			}
			o.put("StockQty", StockQty);
			o.put("ViewQty", ViewQty);
			o.put("FavoriteQty", FavoriteQty);
			o.put("ImageUrl", ImageUrl);
			o.put("EnterpriseInfo", shop.toJson());

			// ProductImages is written only when there is at least one URL. Each URL is wrapped
			// back into an object under ImageUrl, the form the reading loop expects.
			if (productImages.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < productImages.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("ImageUrl", productImages.get(i));
					array.put(jsonObject);
				}
				o.put("ProductImages", array);
			}

			o.put("IsFavorite", IsFavorite);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static Product createFromJson(JSONObject jObj) {
		Product t = new Product();
		t.fromJson(jObj);
		return t;
	}
}
