// Stand-in for the old Weibo share SDK's IWeiboShareAPI: the members the app calls.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException;

    boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
