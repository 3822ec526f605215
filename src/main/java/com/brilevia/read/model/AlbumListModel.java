package com.brilevia.read.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a personal album (album/findAlbumByUserId albumList[]); albumImgUrl joins the image
 * URLs with ';', modifyTime is epoch ms.
 */
public class AlbumListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String albumImgUrl;
	private long modifyTime;
	private String albumTitle;
	private String albumContent;
	private List<CommentModel> commentList;

	public String getAlbumImgUrl() {
		return albumImgUrl;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public String getAlbumContent() {
		return albumContent;
	}

	/** Never null: an absent or null list reads as empty. */
	public List<CommentModel> getCommentList() {
		if (commentList == null) {
			commentList = new ArrayList<CommentModel>();
		}
		return commentList;
	}
}
