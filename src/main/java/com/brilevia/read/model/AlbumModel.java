/*
 * Wraps a list of AlbumListModel entries; the list stays null until setAlbumList runs.
 */
package com.brilevia.read.model;

import java.util.List;

public class AlbumModel {

	private List<AlbumListModel> albumList;

	public List<AlbumListModel> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<AlbumListModel> albumList) {
		this.albumList = albumList;
	}
}
