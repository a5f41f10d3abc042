// Stand-in for the old Weibo share SDK's BaseResponse: the result Weibo reports for a share.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
