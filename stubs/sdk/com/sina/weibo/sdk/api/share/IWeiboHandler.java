// Stand-in for the old Weibo share SDK's IWeiboHandler: the callback for share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
