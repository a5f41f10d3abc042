/*
 * Sends the device's JPush id to the server with a PUT whose JSON body holds it under
 * PARAM_JPUSH_ID, authorized by the caller's token. The request is built once, given a retry
 * policy with an effectively unbounded retry count, and queued through RequestServer under
 * TAG_SUBMIT_JPUSH_ID. The caller's NetworkResponseInterface then gets either the server's JSON
 * reply or the error, both reported under that same tag.
 */
package com.caltevan.cbn.network.serverRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.network.NetworkInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JPushServerRequests
 */
public class JPushServerRequests implements NetworkInterface {

    /**
     * Hash map key to save or filter {@link Request Volley requests}.
     * <b>{@value}</b>
     */
    public static final String TAG_SUBMIT_JPUSH_ID = "get_latest_version";

    /**
     * URL definitions.
     */
    public static final String URL_JPUSH = "https://media.example/api/me/jpush";


    public static final String PARAM_JPUSH_ID = "jpush_id";

    /**
     * Method to PUT JPush ID to server, retrying on failure.
     *
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     */
    public static void submitJPushId(
            final NetworkResponseInterface networkResponseInterface, String jpush_id,
            final String authResult) {

        JSONObject jsonObject = new JSONObject();
        try {
            // With a null jpush_id, Android's JSONObject.put removes the key, so the body goes out
            // as an empty object.
            jsonObject.put(PARAM_JPUSH_ID, jpush_id);
        } catch (Exception e) {/*NO OP*/}

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                networkResponseInterface.onSuccess(TAG_SUBMIT_JPUSH_ID, jsonObject);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                // The code stays 0 when Volley got no HTTP response at all, as on a timeout or
                // with no connection.
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(TAG_SUBMIT_JPUSH_ID, NETWORK_RESPONSE_CODE, error);
            }
        };

        JsonObjectRequest jPushRequest = new JsonObjectRequest(
                Request.Method.PUT,
                URL_JPUSH,
                jsonObject,
                successListener,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // The caller's string is the whole header value, sent with no scheme prefix added.
                header.put("Authorization", authResult);
                return header;
            }
        };
        // The timeout starts at 2500 ms, and with a backoff multiplier of 1 Volley adds the
        // current timeout to itself on each retry (2500, 5000, 10000 ms). With a retry cap of
        // Integer.MAX_VALUE, an error reaches the listener only once Volley stops retrying.
        jPushRequest.setRetryPolicy(new DefaultRetryPolicy(2500, Integer.MAX_VALUE, 1f));

        RequestServer.addToRequestQueue(jPushRequest, TAG_SUBMIT_JPUSH_ID);
    }
}
