// Stand-in for the old Weibo share SDK's WeiboShareSDK: creates an IWeiboShareAPI for a device
// without Weibo. Weibo is reported not installed, registering succeeds and no request is sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NotInstalledWeiboShareAPI();
    }

    private static class NotInstalledWeiboShareAPI implements IWeiboShareAPI {
        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }

        @Override
        public boolean checkEnvironment(boolean showDownloadDialog) {
            return false;
        }

        @Override
        public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
            return false;
        }
    }
}
