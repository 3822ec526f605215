/*
 * Stand-in for xUtils 2's ResponseInfo: carries the response body in the field result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
