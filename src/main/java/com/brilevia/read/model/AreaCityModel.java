package com.brilevia.read.model;

/**
 * A city (userArea/getChildCity readUserAreaBeanList[]).
 */
public class AreaCityModel {

	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
