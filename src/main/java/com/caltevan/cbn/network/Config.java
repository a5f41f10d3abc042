package com.caltevan.cbn.network;

public class Config {
	/**
	 * Not final and not initialised here, so it is null until something assigns it.
	 */
	public static String HTTP_SERVER_URL;

	public final static String INTERFACE_REGISTRATION = "registration";
	public final static String INTERFACE_REGISTRATION_USERNAME = "username";
	public final static String INTERFACE_REGISTRATION_EMAIL = "email";
	public final static String INTERFACE_REGISTRATION_PASSWORD = "password";

}
