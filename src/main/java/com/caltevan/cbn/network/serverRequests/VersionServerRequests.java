/*
 * Asks the media service for the latest app version as one JSON object and hands it, or the
 * failure, to a NetworkResponseInterface. checkLatestVersion builds both listeners under one tag,
 * wraps them in a GET request and queues it through RequestServer. The answer comes back only
 * later, through onSuccess or onError.
 */
package com.caltevan.cbn.network.serverRequests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;

import org.json.JSONObject;

public class VersionServerRequests {

    public static final String URL_LATEST_VERSION =
            "https://media-service.example/api/latest-version";

    //volley queue tag
    public static final String VOLLEY_QUEUE_GET_LATEST_VERSION = "get_latest_version";

    /**
     * Returns the latest version of this app on server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     */
    public static void checkLatestVersion(final NetworkResponseInterface networkResponseInterface) {

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_LATEST_VERSION, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The code stays 0 when the error carries no HTTP response, such as a failed
                // connection. This lets callers tell that case apart from a real server reply such
                // as 404.
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_LATEST_VERSION,
                        NETWORK_RESPONSE_CODE, error);
            }
        };

        // The (String) null cast picks the constructor that takes a string body, so the GET
        // request is sent with no body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                URL_LATEST_VERSION, (String) null, successListener, errorListener);

        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_LATEST_VERSION);
    }

}
