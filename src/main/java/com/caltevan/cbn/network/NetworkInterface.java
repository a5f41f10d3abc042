/*
 * Shares JSON key names and a log tag among the parsers, which implement this interface to use the
 * constants unqualified; JSON_PARSER is the tag passed to MLog.e when an array element fails to
 * parse.
 */
package com.caltevan.cbn.network;

public interface NetworkInterface {

	public static final String JSON_PARSER = "JSON Parser";

	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String CREATION_TIME = "creation_time";
	public static final String AVATAR = "avatar";
	public static final String URL = "url";
	public static final String VIDEOS = "videos";
	public static final String CHANNEL = "channel";
	public static final String ERROR = "error";
	public static final String TYPE = "type";
	public static final String VIDEO = "video";
	public static final String FULL_NAME = "full_name";
	public static final String NAME = "name";

}
