/*
 * Adds a LoginModel payload to the inherited RC and ED fields; Data stays null until set.
 */
package com.brilevia.read.response;

import com.brilevia.read.model.LoginModel;
import com.brilevia.read.model.ResponseResultModel;

public class LoginResponse extends ResponseResultModel {

	private LoginModel Data;

	public LoginModel getData() {
		return Data;
	}

	public void setData(LoginModel data) {
		Data = data;
	}

}
