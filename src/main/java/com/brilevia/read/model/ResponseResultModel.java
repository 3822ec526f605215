/*
 * Serializable base for response models holding an int RC and a string ED; subclasses such as
 * LoginResponse add a payload.
 */
package com.brilevia.read.model;

import java.io.Serializable;

/**
 * 网络请求返回的model的基类<br>
 */
public class ResponseResultModel implements Serializable {
	private String ED;
	private int RC;

	public int getRC() {
		return RC;
	}

	public void setRC(int rC) {
		RC = rC;
	}

	public String getED() {
		return ED;
	}

	public void setED(String eD) {
		ED = eD;
	}

}
