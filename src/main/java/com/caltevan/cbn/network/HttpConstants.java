/*
 * Holds fixed strings for reaching the API and authentication servers: base URLs, the
 * authorization header name, client credentials, an avatar path, and the method-override header
 * with its PATCH value.
 */
package com.caltevan.cbn.network;

public class HttpConstants {

    public static final String SERVER_URL = "https://api-server.example";
    /**
     * Ends with a slash, so a path appended to it must not begin with one.
     */
    public static final String API_ROOT = SERVER_URL + "/api/";

    public static final String OAUTH_SERVER_ROOT = "https://auth-server.example";
    public static final String Oauth_SERVER_AUTHENTICATION_HEADER_KEY = "Authorization";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public static final String AVATAR = "/avatar";

    public static final String PATCH = "PATCH";

    public static final String METHOD_OVERRIDE = "X-HTTP-Method-Override";

    public static final String RESULT = "result";
}
