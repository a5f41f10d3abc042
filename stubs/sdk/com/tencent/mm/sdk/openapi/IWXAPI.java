// Stand-in for the old WeChat SDK's IWXAPI: the members the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();
}
