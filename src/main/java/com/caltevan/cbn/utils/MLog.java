/*
 * Logging entry points keyed by a tag. The Exception overload of e forwards to the string overload
 * only when both the exception and its message are non-null.
 */
package com.caltevan.cbn.utils;

import com.android.volley.VolleyError;

public class MLog {
    public static final boolean DEBUG = false;
    /**
     * Format string taking three arguments in order: the request tag as a string, the error code
     * as an integer, and the error text.
     */
    public static final String VOLLLEY_ERROR = "Request Tag=%s; Error Code=%d; Error=%s";

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, Exception e) {
        if (e != null) {
            String error = e.getMessage();
            if (error != null) {
                e(tag, error);
            }
        }
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, String msg, Throwable tr) {
    }

    public static void volleyErrorLog(String tag, int errorCode, VolleyError volleyError) {
    }
}
