package com.brilevia.read.model;

/**
 * A favourite post (storeInfo/getStoreInfo storeList[]); modifyTime is "yyyy-MM-dd HH:mm:ss".
 */
public class StoreAlbunModel {

	private String storeId;
	private String albumImgUrl;
	private String albumContent;
	private String modifyTime;
	private String nickName;
	private String albumTitle;
	private String userIcon;

	public String getStoreId() {
		return storeId;
	}

	public String getAlbumImgUrl() {
		return albumImgUrl;
	}

	public String getAlbumContent() {
		return albumContent;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
