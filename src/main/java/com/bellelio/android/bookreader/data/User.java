/*
 * Plain holder of one customer's fields, filled element by element by UserModelXMLHandler; each
 * getter returns whatever was last set, with no checks or conversion.
 */
package com.bellelio.android.bookreader.data;

/**
 * The customer record of a login, register or update-password answer (UserModelXMLHandler).
 * status stays null on success; userAmount defaults to "0", because AccountTask parses it.
 */
public class User {

	/**
	 * The handler sets this only from a non-empty STATUS element, so a blank one leaves it null.
	 */
	private String status;
	private String id;
	private String name;
	private String nickName;
	private String phone;
	private String officeId;
	private String userRealname;
	/**
	 * The handler skips an empty USERAMOUNT, so a blank element keeps this default.
	 */
	private String userAmount = "0";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOfficeId() {
		return officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public String getUserRealname() {
		return userRealname;
	}

	public void setUserRealname(String userRealname) {
		this.userRealname = userRealname;
	}

	public String getUserAmount() {
		return userAmount;
	}

	/**
	 * This stores any value, null included; only the handler's empty check keeps the default.
	 */
	public void setUserAmount(String userAmount) {
		this.userAmount = userAmount;
	}
}
