package com.caltevan.cbn.network.serverRequests;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * HomeServerRequests
 */
public class HomeServerRequests {

    /**
     * Hash map key to save or filter {@link Request Volley requests}.
     * <b>{@value}</b>
     */
    public static final String VOLLEY_QUEUE_TAG_HOME = "home";
    public static final String VOLLEY_QUEUE_TAG_HOME_NEXT = "home_next_page";

    /**
     * URL definitions.
     */
    public static final String URL_HOME = "https://media.example/api/topics/videos";

    /**
     * Method to GET data from home.
     *
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     * @param userToken       {@link String} token used for authorization.
     */
    public static void home(final NetworkResponseInterface networkResponseInterface, final String userToken) {

        // The token comes from the caller rather than PreferencesController. It is captured when
        // this method runs, so a later token change does not reach a request that is already
        // queued.
        JsonArrayRequest request = new JsonArrayRequest(URL_HOME,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_HOME, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(VOLLEY_QUEUE_TAG_HOME, NETWORK_RESPONSE_CODE, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // The value is put into the header map unchanged, with no null or empty check.
                header.put("Authorization", userToken);
                return header;
            }
        };

        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_TAG_HOME);
    }

    /**
     * Method to GET data to other home load depending on lastID.
     *
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     * @param lastID {@link Integer} ID of last item.
     * @param userToken       {@link String} token used for authorization, as for the first page.
     */
    public static void homeNextPage(final NetworkResponseInterface
                                               networkResponseInterface, int lastID, final String userToken) {

        String baseURL = URL_HOME;
        Uri.Builder builtUri = Uri.parse(baseURL).buildUpon();
        builtUri.appendQueryParameter(RequestServer.FROM_ID, String.valueOf(lastID));

        JsonArrayRequest request = new JsonArrayRequest(builtUri.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_HOME_NEXT, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(VOLLEY_QUEUE_TAG_HOME_NEXT, NETWORK_RESPONSE_CODE, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", userToken);
                return header;
            }
        };
        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_TAG_HOME_NEXT);
    }
}
