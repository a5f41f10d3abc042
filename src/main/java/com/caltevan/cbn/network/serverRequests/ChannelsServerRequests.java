/*
 * Requests the channel list, one channel's data and further pages of a channel's videos as
 * authenticated Volley GETs queued through RequestServer. Each method reports back to a
 * NetworkResponseInterface under its own tag. The first load of a channel returns a JSONObject
 * from /channels/{id}, while later pages come as a JSONArray from /channels/{id}/videos. A caller
 * therefore receives different result types for those two tags.
 */
package com.caltevan.cbn.network.serverRequests;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.utils.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelsServerRequests {
    public static final String URL_CHANNELS_LIST = "https://media-api.example/api/channels";
    /**
     * Tag strings identify each kind of request in the queue and in the callback. The first
     * channel load and its follow-up pages use distinct tags.
     */
    public static final String VOLLEY_QUEUE_TAG_CHANNELS_LIST = "channelslist";
    public static final String VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST = "channelVideosList";
    public static final String VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST_MORE = "channelVideosList_more";
    /**
     * Appended after the channel id to reach that channel's video list.
     */
    public static final String SLASH_VIDEO = "/videos";


    /**
     * 直播列表
     */

    public static void channelsList(
            final NetworkResponseInterface networkResponseInterface,
            final String authToken

    ) {



        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_CHANNELS_LIST, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Left at 0 when the error carries no HTTP response, e.g. a timeout; otherwise it
                // holds the HTTP status.
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_TAG_CHANNELS_LIST, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        // authToken is put verbatim into Authorization when Volley builds the headers for this
        // GET.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL_CHANNELS_LIST, successListener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authToken);
                return headers;
            }
        };

        // No custom retry policy is set, so Volley's defaults apply to this list.
        RequestServer.addToRequestQueue(jsonArrayRequest, VOLLEY_QUEUE_TAG_CHANNELS_LIST);

    }

    /**
     * 直播视频列表
     */

    public static void channelVideosList(
            final NetworkResponseInterface networkResponseInterface,
            final String authToken,
            final int channelID

    ) {

        // Built by concatenation, e.g. channelID 42 gives .../api/channels/42, the channel object
        // rather than its /videos list.
        String url = URL_CHANNELS_LIST + "/" + String.valueOf(channelID);
        MLog.e("volley", "url = " + url);

        // Expects a JSON object, unlike the other two methods in this class, which expect arrays.
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        // With a null JSON body this constructor makes Volley send a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, successListener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authToken);
                return headers;
            }
        };

        RequestServer.addToRequestQueue(jsonObjectRequest, VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST);

    }

    /**
     * Loads the page of a channel's videos that follows lastId, using the same authToken header as
     * the first load.
     */
    public static void channelVideosNextPage(
            final NetworkResponseInterface networkResponseInterface,
            final String authToken,
            final int channelID,
            final int lastId
    ) {

                String url = URL_CHANNELS_LIST + "/" + String.valueOf(channelID) + SLASH_VIDEO;
                // e.g. channelID 42 and lastId 300 give .../api/channels/42/videos?from_id=300,
                // with the value encoded by the builder.
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("from_id", String.valueOf(lastId));

                // The listeners are written inline here but behave like those in the other
                // methods. They report under VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST_MORE, and the
                // request keeps Volley's default retry settings.
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(builder.toString(),
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST_MORE, response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        int NETWORK_RESPONSE_CODE = 0;
                        if (volleyError.networkResponse != null) {
                            NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                        }
                        networkResponseInterface.onError(VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST_MORE, NETWORK_RESPONSE_CODE, volleyError);
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", authToken);
                        return headers;
                    }
                };

                RequestServer.addToRequestQueue(jsonArrayRequest, VOLLEY_QUEUE_TAG_CHANNEL_VIDEOS_LIST_MORE);

    }
}
