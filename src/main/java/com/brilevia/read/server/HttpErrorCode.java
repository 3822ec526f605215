/*
 * Status code constants; interface fields are implicitly public, static and final.
 */
package com.brilevia.read.server;

/**
 * http错误码<br>
 */
public interface HttpErrorCode {
	int RSP_OK = 200;
	int BAD_REQUEST = 400;
	int FORBIDDEN = 403;
	int NOT_AUTH = 401;
	int TIME_OUT = 520;//超时

}
