package com.caltevan.cbn.network;

public class Config {
	/**
	 * Not final and not initialised here, so it is null until something assigns it.
	 */
	public static String HTTP_SERVER_URL;

	/**
	 * The url sent to HTTP_SERVER_URL, its path and query kept; null leaves it as written.
	 */
	public static String serverUrl(String url) {
		return HTTP_SERVER_URL == null ? url : HTTP_SERVER_URL + url.replaceFirst("^https?://[^/]+", "");
	}

	public final static String INTERFACE_REGISTRATION = "registration";
	public final static String INTERFACE_REGISTRATION_USERNAME = "username";
	public final static String INTERFACE_REGISTRATION_EMAIL = "email";
	public final static String INTERFACE_REGISTRATION_PASSWORD = "password";

}
