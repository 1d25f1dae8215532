/*
 * Hands out one shared HttpRequest, a WrapSdkRequest created on the first getDefault call and
 * reused after.
 */
package com.galrelor.http;

/**
 * 提供当前使用的请求实现
 */
public class CommonHttpRequest {

	private static HttpRequest sDefault;

	public static HttpRequest getDefault() {
		if (sDefault == null) {
			sDefault = new WrapSdkRequest();
		}
		return sDefault;
	}
}
