/*
 * Models an order with its price, payment, shipping, invoice, contact, address and delivery
 * fields, plus the selling enterprise as a Shop and the line items as SaleOrderDetails, and maps
 * it to and from a JSONObject. fromJson reads the flat fields first, then the nested
 * EnterpriseInfo object and the SaleOrderDetails array, handing each to the nested type's
 * createFromJson. toJson follows the same order and calls toJson on the nested objects.
 * firstProduct returns one product without callers checking whether the list is empty.
 */
package com.galnovel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
	public String Id;
	public String SerialId;
	public String ShipPrice;
	public String ProductTotalPrice;
	public String TotalPrice;
	public String PayType;
	public String PayTypeDesc;
	public String ShipType;
	public String ShipTypeDesc;
	public String InvoiceType;
	public String InvoiceTypeDesc;
	public String InvoiceTitle;
	public String Note;
	public String ContactName;
	public String ContactMobile;
	public String ProvinceId;
	public String ProvinceName;
	public String CityId;
	public String CityName;
	public String AreaId;
	public String AreaName;
	public String ZipCode;
	public String Address;
	public String OrderStatus;
	public String OrderStatusDesc;
	public int PayStatus;
	public String PayStatusDesc;
	public String DeliveryTypeId;
	public String DeliveryTypeName;
	public String DeliveryNumber;
	public String CreateTime;
	/**
	 * Line items in the order the SaleOrderDetails array lists them; the list starts empty, and
	 * fromJson only ever adds to it.
	 */
	public List<SaleOrderDetails> productList = new ArrayList<SaleOrderDetails>();
	/**
	 * Starts as an empty Shop so toJson can call EnterpriseInfo.toJson() even when the source JSON
	 * had no EnterpriseInfo.
	 */
	public Shop EnterpriseInfo = new Shop();

	/**
	 * Prices and most codes stay strings exactly as optString gives them; PayStatus alone is an
	 * int, 0 when missing. A JSONException from the nested parts, for example EnterpriseInfo
	 * present but not an object, is caught after the flat fields are set, so the order keeps those
	 * and skips the item list.
	 */
	public void fromJson(JSONObject jObj) {
		try {
			Id = jObj.optString("Id");
			SerialId = jObj.optString("SerialId");
			ShipPrice = jObj.optString("ShipPrice");
			ProductTotalPrice = jObj.optString("ProductTotalPrice");
			TotalPrice = jObj.optString("TotalPrice");
			PayType = jObj.optString("PayType");
			PayTypeDesc = jObj.optString("PayTypeDesc");
			ShipType = jObj.optString("ShipType");
			ShipTypeDesc = jObj.optString("ShipTypeDesc");
			InvoiceType = jObj.optString("InvoiceType");
			InvoiceTypeDesc = jObj.optString("InvoiceTypeDesc");
			InvoiceTitle = jObj.optString("InvoiceTitle");
			Note = jObj.optString("Note");
			ContactName = jObj.optString("ContactName");
			ContactMobile = jObj.optString("ContactMobile");
			ProvinceId = jObj.optString("ProvinceId");
			ProvinceName = jObj.optString("ProvinceName");
			CityId = jObj.optString("CityId");
			CityName = jObj.optString("CityName");
			AreaId = jObj.optString("AreaId");
			AreaName = jObj.optString("AreaName");
			ZipCode = jObj.optString("ZipCode");
			Address = jObj.optString("Address");
			OrderStatus = jObj.optString("OrderStatus");
			OrderStatusDesc = jObj.optString("OrderStatusDesc");
			PayStatus = jObj.optInt("PayStatus");
			PayStatusDesc = jObj.optString("PayStatusDesc");
			DeliveryTypeId = jObj.optString("DeliveryTypeId");
			DeliveryTypeName = jObj.optString("DeliveryTypeName");
			DeliveryNumber = jObj.optString("DeliveryNumber");
			CreateTime = jObj.optString("CreateTime");

			// has() guards the strict getter: without it a missing key would throw and end parsing
			// before the items are read.
			if (jObj.has("EnterpriseInfo")) {
				EnterpriseInfo = Shop.createFromJson(jObj
						.getJSONObject("EnterpriseInfo"));
			}

			if (jObj.has("SaleOrderDetails")) {
				JSONArray array = jObj.getJSONArray("SaleOrderDetails");
				// Each element must be an object. A non-object element throws and leaves
				// productList with only the items before it, for example 2 of 3 when the third is
				// bad.
				for (int i = 0; i < array.length(); i++) {
					SaleOrderDetails bean = SaleOrderDetails
							.createFromJson(array.getJSONObject(i));
					productList.add(bean);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {

			o.put("Id", Id);
			o.put("SerialId", SerialId);
			o.put("ShipPrice", ShipPrice);
			o.put("ProductTotalPrice", ProductTotalPrice);
			o.put("TotalPrice", TotalPrice);
			o.put("PayType", PayType);
			o.put("PayTypeDesc", PayTypeDesc);
			o.put("ShipType", ShipType);
			o.put("ShipTypeDesc", ShipTypeDesc);
			o.put("InvoiceType", InvoiceType);
			o.put("InvoiceTypeDesc", InvoiceTypeDesc);
			o.put("InvoiceTitle", InvoiceTitle);
			o.put("Note", Note);
			o.put("ContactName", ContactName);
			o.put("ContactMobile", ContactMobile);
			o.put("ProvinceId", ProvinceId);
			o.put("ProvinceName", ProvinceName);
			o.put("CityId", CityId);
			o.put("CityName", CityName);
			o.put("AreaId", AreaId);
			o.put("AreaName", AreaName);
			o.put("ZipCode", ZipCode);
			o.put("Address", Address);
			o.put("OrderStatus", OrderStatus);
			o.put("OrderStatusDesc", OrderStatusDesc);
			o.put("PayStatus", PayStatus);
			o.put("PayStatusDesc", PayStatusDesc);
			o.put("DeliveryTypeId", DeliveryTypeId);
			o.put("DeliveryTypeName", DeliveryTypeName);
			o.put("DeliveryNumber", DeliveryNumber);
			o.put("CreateTime", CreateTime);
			o.put("EnterpriseInfo", EnterpriseInfo.toJson());
			
			// The SaleOrderDetails key is written only for a non-empty list, so an order without
			// items serializes without that key rather than with an empty array.
			if (productList.size() > 0) {
				JSONArray array = new JSONArray();
				for (SaleOrderDetails bean : productList) {
					array.put(bean.toJson());
				}
				o.put("SaleOrderDetails", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static Order createFromJson(JSONObject jObj) {
		Order t = new Order();
		t.fromJson(jObj);
		return t;
	}

	/** The order's first product, the one a row shows; a blank one for an order without products. */
	public SaleOrderDetails firstProduct() {
		// The blank product is built fresh on each call and never added to productList.
		return productList.isEmpty() ? SaleOrderDetails.createFromJson(new JSONObject()) : productList.get(0);
	}
}
