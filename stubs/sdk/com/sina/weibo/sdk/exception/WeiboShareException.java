// Stand-in for the old Weibo share SDK's WeiboShareException: what checkEnvironment may throw.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
}
