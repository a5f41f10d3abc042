/*
 * Shares a title and URL as one text post through the Sina Weibo SDK. The constructor creates the
 * share API only when context, intent, title and url are all present. It then either warns that
 * Weibo isn't installed, or routes any response in the intent to onResponse and starts a thread
 * that only posts a message to sinaHandler. That handler runs on the constructor's thread; it
 * registers the app, checks the environment and sends the request. The outcome comes back through
 * onResponse as a toast.
 */
package com.caltevan.cbn.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltevan.cbn.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShare implements IWeiboHandler.Response, Handler.Callback{
    /**
     * 日志记录标签。
     */
    public static final String TAG = WeiboShare.class.getSimpleName();

    // 新浪微博相关
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    private Intent intent;
    private String title;
    private String url;
    private Context context;
    /**
     * Stays null unless all four constructor arguments pass the checks; sendWeiboRequest checks
     * for this before sending.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * 新浪分享Handler，注册应用并准备微博分享。
     */
    private Handler sinaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Registration happens before perpareWeibo checks the environment and sends the
            // request.
            mWeiboShareAPI.registerApp();
            perpareWeibo();
        }
    };

    /**
     * 向新浪分享Handler发送消息的线程。
     */
    private Runnable sinaMessageRunnable = new Runnable() {
        @Override
        public void run() {
            // The message carries no payload; it only triggers sinaHandler.handleMessage.
            sinaHandler.sendMessage(sinaHandler.obtainMessage());
        }
    };

    public WeiboShare(Context context, Intent intent, String title, String url) {
        this.context = context;
        this.intent = intent;
        this.title = title;
        this.url = url;

        // Context and intent must be non-null and title and url non-empty. Otherwise no API is
        // created and nothing is shown or sent.
        if ((context != null) && (intent != null)
                && (!TextUtils.isEmpty(title)) && (!TextUtils.isEmpty(url))) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, SINA_APP_KEY);
            if (!mWeiboShareAPI.isWeiboAppInstalled()) {
                Toast.makeText(context, context.getString(R.string.weibo_not_installed), Toast.LENGTH_LONG).show();
            } else {
                // Any share response carried by this intent is delivered to onResponse on this
                // object.
                mWeiboShareAPI.handleWeiboResponse(intent, this);

                // The round trip through a new thread and back to sinaHandler makes registration
                // and sending run on the handler's looper only after the constructor has returned.
                new Thread(sinaMessageRunnable).start();
            }
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes other than 0, 1 and 2 fall through with no toast. The failure toast appends the
        // SDK's errMsg to the resource text.
        switch (baseResp.errCode) {
            case 0: // 成功
                Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_SHORT).show();
                break;
            case 1: // 取消
                Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_SHORT).show();
                break;
            case 2: // 失败
                Toast.makeText(context,
                        context.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message:" + baseResp.errMsg,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false after showing a toast with the message's obj, and true when the message or
        // its obj is null.
        boolean result = false;
        if ((msg != null) && (msg.obj != null)) {
            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 准备微博分享。
     */
    private void perpareWeibo() {
        try {
            // checkEnvironment(true) may throw WeiboShareException, which is logged and shown
            // below; a false result sends nothing.
            if (mWeiboShareAPI.checkEnvironment(true)) {
                this.sendWeiboRequest();
            }
        } catch (WeiboShareException e) {
            MLog.e(TAG, e);
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送标准微博请求。
     */
    private void sendWeiboRequest() {
        if (mWeiboShareAPI != null) {
            // 1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // Title and url are joined with no separator; for example, "Hi" and "x/y" become
            // "Hix/y".
            textObject.text = title + url;
            weiboMessage.textObject = textObject;
            // 2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());

            request.multiMessage = weiboMessage;

            // 3. 发送请求消息到微博，唤起微博分享界面
            mWeiboShareAPI.sendRequest(request);
        }
    }

    /**
     * Depends on mWeiboShareAPI having been created by the constructor.
     */
    public boolean isWeiboInstalled() {
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    /**
     * Depends on mWeiboShareAPI having been created by the constructor.
     */
    public boolean isWeiboAppSupports() {
        return mWeiboShareAPI.isWeiboAppSupportAPI();
    }
}
