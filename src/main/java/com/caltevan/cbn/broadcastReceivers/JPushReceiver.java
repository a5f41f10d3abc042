/*
 * Handles JPush broadcasts. A new registration id is stored, then sent to the server. An opened
 * notification is reported back to JPush, and when its extra JSON has type "article" the app opens
 * ArticleLoaderActivity with the article id. Custom messages and received notifications are
 * ignored, and any other action is only logged. The receiver passes itself as the callback for the
 * id upload but does nothing with the reply.
 */
package com.caltevan.cbn.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.network.serverRequests.JPushServerRequests;
import com.caltevan.cbn.ui.activities.ArticleLoaderActivity;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver implements NetworkResponseInterface {

    private static final String TAG = JPushReceiver.class.getSimpleName();
    // category constants
    public static final String TYPE_ARTICLE = "article";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        MLog.d(TAG, "onReceive - " + action);

        // The id is saved locally before the upload, so it is kept even if the request fails. The
        // stored access token is sent with it.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String jpush_id = extras.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            PreferencesController.getInstance(context).saveJpushId(jpush_id);
            JPushServerRequests.submitJPushId(this, jpush_id,
                    PreferencesController.getInstance(context).getAccessToken());

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            //customMessage

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            //receivedNotification

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            JPushInterface.reportNotificationOpened(context, extras.getString(JPushInterface.EXTRA_MSG_ID));

            String news = extras.getString(JPushInterface.EXTRA_EXTRA);

            JSONObject obj = null;
            try {
                // A missing or malformed extra throws here; the exception is swallowed and obj
                // stays null.
                obj = new JSONObject(news);
            } catch (Exception e) {
            }


            String id = JsonUtils.getString(obj, "id");
            String type = JsonUtils.getString(obj, "type");
            // The match ignores case, so "Article" also opens the article. Any other type, or
            // none, opens nothing.
            if (TYPE_ARTICLE.equalsIgnoreCase(type)) {
                Intent i = new Intent(context, ArticleLoaderActivity.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(Constants.BUNDLE_ID, id);
                context.startActivity(i);
            }

        } else {
            MLog.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onError(String tag, int errorCode, VolleyError error) {

    }
}
