/*
 * Runs the two search lookups: one GET fetches the keyword list, and one GET fetches videos for a
 * keyword passed as a query parameter. Each builds a JsonArrayRequest whose listeners forward the
 * JSON array or the error to the caller's NetworkResponseInterface under that request's tag, then
 * queues it through RequestServer with the same tag. Neither request overrides getHeaders, so no
 * Authorization header is added here.
 */
package com.caltevan.cbn.network.serverRequests;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.utils.MLog;

import org.json.JSONArray;

/**
 * SearchServerRequests
 */
public class SearchServerRequests {

    /**
     * Hash map key to save or filter {@link Request Volley requests}.
     * <b>{@value}</b>
     */
    public static final String VOLLEY_QUEUE_SEARCH_KEYWORD = "search_keywords";
    public static final String VOLLEY_QUEUE_SEARCH_VIDEO = "search_video";

    /**
     * URL definitions.
     */
    public static final String SEARCH_KEYWORDS_URL = "https://media.example/api/search/keywords";
    public static final String SEARCH_VIDEO_URL = "https://media.example/api/search";


    /**
     * Method to GET the search keywords.
     *
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     */
    public static void searchKeywords(final NetworkResponseInterface
                                               networkResponseInterface) {

        String URL = SEARCH_KEYWORDS_URL;
        MLog.e("volley","url = " + URL);
        JsonArrayRequest request = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_SEARCH_KEYWORD, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                // networkResponse is null when no HTTP response arrived, so the reported code
                // falls back to 0 instead of being read from a missing response.
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(VOLLEY_QUEUE_SEARCH_KEYWORD, NETWORK_RESPONSE_CODE, error);
            }
        });
        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_SEARCH_KEYWORD);
    }

    /**
     * Method to GET the videos matching a keyword.
     *
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     * @param keyWord {@link String} keyword to search for.
     */
    public static void searchVideo(final NetworkResponseInterface
                                               networkResponseInterface, String keyWord) {

        String baseURL = SEARCH_VIDEO_URL;
        String URL = Uri.parse(baseURL).buildUpon().appendQueryParameter("query", keyWord).build().toString();

        JsonArrayRequest request = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The tag lets one callback tell video results from keyword results, since
                        // both arrive as a JSONArray.
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_SEARCH_VIDEO, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(VOLLEY_QUEUE_SEARCH_VIDEO, NETWORK_RESPONSE_CODE, error);

            }
        });
        // Queued under the video tag, kept apart from keyword requests.
        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_SEARCH_VIDEO);
    }
}
