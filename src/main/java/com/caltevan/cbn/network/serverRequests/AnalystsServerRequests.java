/*
 * Builds authenticated Volley GET requests for the analysts endpoints and hands them to
 * RequestServer under a tag string. In each method, a success listener and an error listener both
 * report to the same NetworkResponseInterface with that tag, so callers tell replies apart by the
 * tag alone. A single analyst comes back as a JSONObject and the list as a JSONArray. The list
 * call can add a sort value taken from AnalystFilter.
 */
package com.caltevan.cbn.network.serverRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalystsServerRequests {

    public static final String VOLLEY_QUEUE_GET_ANALYSTS = "analysts";
    public static final String URL_ANALYSTS = "https://media-api.example/api/analysts";
    public static final String VOLLEY_QUEUE_GET_ANALYST = "get_analyst";
    /**
     * Filled with an integer id, e.g. 12 gives .../api/analysts/12.
     */
    public static final String URL_GET_ANALYSTS = "https://media-api.example/api/analysts/%d";

    /**
     * Fetches one analyst by id and sends authToken unchanged as the Authorization header value,
     * so any scheme prefix must already be part of the string.
     */
    public static void analyst(
            final int id,
            final NetworkResponseInterface networkResponseInterface,
            final String authToken
    ) {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_ANALYST, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Stays 0 when Volley got no HTTP response at all, such as on a timeout or lost
                // connection, so the callback can separate those cases from real status codes like
                // 404.
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_ANALYST, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale. The null body is
        // cast to String only so the call resolves to one constructor overload, and the GET sends
        // no body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, String.format(Locale.ENGLISH, URL_GET_ANALYSTS, id), (String) null, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Overriding getHeaders supplies the whole header map, so Authorization is the
                // only header added here.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authToken);
                return headers;
            }
        };
        RequestServer.addToRequestQueue(jsonObjectRequest
                , VOLLEY_QUEUE_GET_ANALYST);
    }

    public static void listAnalysts(
            final NetworkResponseInterface networkResponseInterface,
            final String authToken,
            final AnalystFilter filter
            ) {
        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_ANALYSTS, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_ANALYSTS, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        // A null filter requests the plain list. Otherwise, e.g., AnalystFilter.newest yields
        // .../api/analysts?sort=newest, appended without URL encoding, which the three word-only
        // values do not need.
        String analystURL = URL_ANALYSTS;
        if (filter != null) {
            analystURL += "?sort=" + filter.toString();
        }
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(analystURL, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authToken);
                return headers;
            }
        };
        // 5 s timeout, no retries
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(5000
                , 0,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Only this list request sets its own retry policy. With zero retries the backoff
        // multiplier never takes effect, so one slow reply ends in onError after about 5 seconds.
        RequestServer.addToRequestQueue(jsonArrayRequest, VOLLEY_QUEUE_GET_ANALYSTS);
    }

    public enum AnalystFilter {
        hot, recommended, newest;

        /**
         * Returns the lowercase word used as the sort query value, identical to each constant's
         * name.
         */
        @Override
        public String toString() {
            switch (this) {
                case hot: return "hot";
                case recommended: return "recommended";
                case newest: return "newest";

                default: return "";
            }
        }
    }
}
