package com.bellelio.android.bookreader.data;

/**
 * Status of an add-comment answer; 2 means the comment was stored. -1 until parsed.
 */
public class ResultModel {

	private int status = -1;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
