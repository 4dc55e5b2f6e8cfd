package com.galnovel.bean;

/**
 * A row of the area table (province, city or district) that FinalDb reads. A new AreaList is the
 * pickers' "不限" (any) entry.
 */
public class AreaList {
	public String Id;
	public String ParentId;
	public String AreaName = "不限";

	public String getId() {
		return Id;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
}
