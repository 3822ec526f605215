package com.bellelio.android.bookreader.data;

/**
 * A press (publisher column) of the ModelXMLHandler.MODEL_PRESS list: COLID, COLNAME and ICON.
 */
public class PressModel {

	private int id;
	private String name;
	private String iconUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The icon is expected as an absolute URL; a relative path is resolved against
	 * RESOURCE_BASE_URL like the other resource paths.
	 */
	public String getIconUrl() {
		if (iconUrl == null || iconUrl.length() == 0 || iconUrl.startsWith("http")) {
			return iconUrl;
		}
		return Constants.RESOURCE_BASE_URL + iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
