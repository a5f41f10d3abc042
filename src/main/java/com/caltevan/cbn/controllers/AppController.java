/*
 * Application object that holds app-wide services. onCreate records the instance and installs a
 * Picasso singleton whose connections go through Config.serverUrl. It then refreshes the auth
 * token if it expires within a day, and starts JPush and the WeChat API. Network requests go
 * through one lazily built Volley queue whose URLs are rewritten the same way, and the image
 * loader shares that queue. The object also acts as the callback for the token refresh. A
 * successful refresh stores the new tokens and is forwarded to the current activity, while a 400
 * error clears the stored user.
 */
package com.caltevan.cbn.controllers;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.caltevan.cbn.network.Config;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.ui.activities.BaseActivity;
import com.caltevan.cbn.utils.MLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

public class AppController extends Application implements NetworkResponseInterface {

    public static final String TAG = AppController.class.getSimpleName();
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Refresh window in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long diffForNewTokenRequest = 24 * 60 * 60 * 1000; //=24 hours
    private RequestQueue mRequestQueue;
    private PreferencesController preferencesController;
    private ImageLoader mImageLoader;
    private IWXAPI iwxapi;
    private static AppController mInstance;
    private BaseActivity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so getInstance returns this object to anything that runs during the rest of
        // onCreate.
        mInstance = this;
        // Picasso's images go where Config.serverUrl points, as the Volley queue's requests do;
        // its cache keys stay the URLs as written.
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
            @Override
            protected HttpURLConnection openConnection(Uri path) throws IOException {
                return super.openConnection(Uri.parse(Config.serverUrl(path.toString())));
            }
        }).build());
        preferencesController = PreferencesController.getInstance(this);
        // A refresh is requested when expiry is less than a day away or already past. For example,
        // expiry one hour from now gives 3,600,000 < 86,400,000, so the token is refreshed. A past
        // expiry gives a negative difference and also refreshes.
        if (preferencesController.getTokenExpirationTime() - System.currentTimeMillis() < diffForNewTokenRequest) {
            requestRefreshToken();
        }

        JPushInterface.init(getApplicationContext());


        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    public void sendWXRequest(BaseReq req) {
        iwxapi.sendReq(req);
    }

    public boolean isWeChatInstalled() {
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Runs only for a logged-in user with a non-empty refresh token. This object is the callback,
     * so the reply reaches onSuccess or onError, which act only on the tag "refresh_token".
     */
    public void requestRefreshToken() {
        if (preferencesController != null && preferencesController.isUserLoggedIn()) {
            String refreshToken = preferencesController.getRefreshToken();
            if (!TextUtils.isEmpty(refreshToken)) {
                UserServerRequests.refreshToken(this, refreshToken);
            }
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first use. Every request URL passes through Config.serverUrl before it is
            // sent, matching what Picasso does for images.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return Config.serverUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first so mRequestQueue is non-null before the ImageLoader is built on it.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache());
        }

        return this.mImageLoader;
    }

    /**
     * Turns a Volley method constant into its name for logging; any value not listed gives
     * "UNKNOWN".
     */
    public String getMethodName(int method) {
        if (method == com.android.volley.Request.Method.DEPRECATED_GET_OR_POST) {
            return "DEPRECATED_GET_OR_POST";
        } else if (method == com.android.volley.Request.Method.DELETE) {
            return "DELETE";
        } else if (method == com.android.volley.Request.Method.GET) {
            return "GET";
        } else if (method == com.android.volley.Request.Method.HEAD) {
            return "HEAD";
        } else if (method == com.android.volley.Request.Method.OPTIONS) {
            return "OPTIONS";
        } else if (method == com.android.volley.Request.Method.PATCH) {
            return "PATCH";
        } else if (method == com.android.volley.Request.Method.POST) {
            return "POST";
        } else if (method == com.android.volley.Request.Method.PUT) {
            return "PUT";
        } else if (method == com.android.volley.Request.Method.TRACE) {
            return "TRACE";
        } else {
            return "UNKNOWN";
        }
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        MLog.d(TAG, "Method: " + getMethodName(req.getMethod()) + ", Req: " + req.toString());
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        MLog.d(TAG, req.toString());
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if no request has created the queue yet.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Every response is logged, but only the "refresh_token" reply is processed. The new tokens
     * are stored first, then the current activity, if any, gets the same response. A JSON error is
     * only logged, and the activity is not called.
     */
    @Override
    public void onSuccess(String tag, JSONObject jsonObject) {
        MLog.w(tag, jsonObject.toString());
        if ("refresh_token".equals(tag)) {
            try {
                UserController.processAuthResponse(jsonObject, preferencesController);
                if (currentActivity != null) {
                    currentActivity.onSuccess(tag, jsonObject);
                }
            } catch (JSONException e) {
                MLog.e(tag, e);
            }
        }
    }

    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onSuccess(String tag, JSONArray jsonArray) {

    }

    @Override
    public void onError(String tag, int errorCode, VolleyError error) {
        MLog.volleyErrorLog(tag, errorCode, error);

        if ("refresh_token".equals(tag)) {
            // Only a 400 clears the stored user; other errors keep the tokens for a later try.
            if (errorCode == 400 && preferencesController != null) {
                preferencesController.cleanUpUser();
            }
        }
    }
}
