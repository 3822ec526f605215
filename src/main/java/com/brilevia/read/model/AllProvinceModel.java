package com.brilevia.read.model;

/**
 * A province (userArea/index readUserAreaBeanList[]).
 */
public class AllProvinceModel {

	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
