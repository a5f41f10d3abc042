/*
 * Fetches the list of TV streams from the media service as a JSON array and hands the result to a
 * NetworkResponseInterface. listTvStreams builds a success listener and an error listener that
 * report under one tag, puts them into a Volley GET request and queues it through RequestServer
 * with that same tag. The caller gets the result only later, through onSuccess or onError.
 */
package com.caltevan.cbn.network.serverRequests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;

import org.json.JSONArray;

public class TvStreamsServerRequests {

    public static final String URL_TV_STREAMS = "https://media-service.example/api/tv-streams";

    //volley queue tag
    public static final String VOLLEY_QUEUE_GET_TV_STREAMS = "get_tv_streams";

    /**
     * Get list of available tv stream from the server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     */
    public static void listTvStreams(final NetworkResponseInterface networkResponseInterface) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_TV_STREAMS, response);
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If Volley has no HTTP response, such as when the connection fails, the code
                // stays 0. Otherwise it is the server's status, so a 503 reply gives 503.
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_TV_STREAMS,
                        NETWORK_RESPONSE_CODE, error);
            }
        };

        JsonArrayRequest request =
                new JsonArrayRequest(URL_TV_STREAMS, successListener, errorListener);

        // The tag names both the queued request and the callbacks, so a caller that shares one
        // interface across requests can tell this reply apart.
        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_TV_STREAMS);
    }

}
