package com.brilevia.read.model;

/**
 * A lead reader (bookCenter/getLeadReaders leadReadersList[]).
 */
public class LeaderModel {

	private String nickName;
	private String readTime;

	public String getNickName() {
		return nickName;
	}

	public String getReadTime() {
		return readTime;
	}
}
