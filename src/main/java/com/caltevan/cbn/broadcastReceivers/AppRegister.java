/*
 * Registers the app with WeChat under WX_APP_ID whenever this receiver gets a broadcast, whatever
 * the intent. The API instance is created without an app id, and only registerApp supplies it.
 */
package com.caltevan.cbn.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltevan.cbn.controllers.AppController;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registers the app with the wechat api
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(AppController.WX_APP_ID);
    }
}
