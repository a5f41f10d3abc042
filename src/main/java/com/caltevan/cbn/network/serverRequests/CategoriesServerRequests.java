/*
 * Wraps the category-video and subscription endpoints as Volley requests handed to RequestServer
 * under per-operation tag strings. Every method builds its URL plus a success listener and an
 * error listener, and both listeners report to the caller's NetworkResponseInterface with the same
 * tag. Video listing is paged: relatedVideos loads the first page and relatedVideosNextPage
 * continues from an id the caller supplies. Subscribing and unsubscribing send PUT and DELETE to
 * one subscription URL and read the access token from PreferencesController. They also flip the
 * subscribed flag on the passed CategoryModel before the success callback runs.
 */
package com.caltevan.cbn.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.models.categories.CategoryModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class CategoriesServerRequests {
    public static final String URL_CATEGORY = "https://media-api.example/api/categories";
    public static final String URL_CATEGORY_ITEM = "https://media-api.example/api/categories/%d";
    /**
     * Templates ending in %d are filled with a category id, e.g. 7 gives .../categories/7/videos.
     */
    public static final String URL_CATEGORY_RELATED_VIDEOS = "https://media-api.example/api/categories/%d/videos";
    public static final String URL_SUBSCRIPTIONS = "https://media-api.example/api/subscriptions";
    /**
     * Shared by the PUT that subscribes and the DELETE that unsubscribes; only the HTTP method
     * differs.
     */
    public static final String URL_SUBSCRIPTIONS_ITEM = "https://media-api.example/api/subscriptions/%d";
    public static final String URL_CATEGORIESS_AVATAR = "https://media-api.example/api/categories/%d/avatar";

    //volley queue constants
    public static final String VOLLEY_QUEUE_GET_RELATED_VIDEOS = "related_videos";
    /**
     * Each tag is passed both to RequestServer and back to the callback, so the caller can tell
     * in-flight calls of different kinds apart.
     */
    public static final String VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE= "related_videos_next_page";
    public static final String VOLLEY_QUE_GET_SUBSCRIPTIONS = "get_subscriptions";
    public static final String VOLLEY_QUE_TAG_REQUEST_SUBSCRIPTION = "request_subscription";
    public static final String VOLLEY_QUE_TAG_REMOVE_SUBSCRIPTION = "remove_subscription";


    /**
     * Loads the first page of a category's videos as a JSONArray. This request overrides no
     * headers, so no Authorization header is added.
     */
    public static void relatedVideos(
            int categoryId,
            final NetworkResponseInterface networkResponseInterface

            ) {


        // Build the request URL
        String createURL = String.format(Locale.ENGLISH, URL_CATEGORY_RELATED_VIDEOS, categoryId);

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray> () {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_RELATED_VIDEOS, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 0 means Volley received no HTTP response, e.g. on timeout or no connection.
                // Otherwise the server's status code is passed on.
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_RELATED_VIDEOS, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        // The URL-only JsonArrayRequest constructor issues a GET with Volley's default retry
        // policy.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(createURL, successListener, errorListener);

        RequestServer.addToRequestQueue(jsonArrayRequest, VOLLEY_QUEUE_GET_RELATED_VIDEOS);

    }

    /**
     * Fetches the page that follows last_id, an id the caller takes from the list it already
     * loaded. The first page comes from relatedVideos with the same URL minus the query.
     */
    public static void relatedVideosNextPage(
            int categoryId,
            int last_id,
            final NetworkResponseInterface networkResponseInterface
    ) {



        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray> () {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        // Build the request URL
        String createURL = String.format(Locale.ENGLISH,URL_CATEGORY_RELATED_VIDEOS, categoryId);

        // Uri.Builder appends and encodes the query, e.g. category 7 and last_id 120 give
        // .../categories/7/videos?from_id=120.
        Uri.Builder builder = Uri.parse(createURL).buildUpon();
        builder.appendQueryParameter("from_id", String.valueOf(last_id));

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(builder.toString(), successListener, errorListener);

        RequestServer.addToRequestQueue(jsonArrayRequest, VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE);

    }

    /**
     * Lists the user's subscriptions, sending the given authToken as-is in the Authorization
     * header.
     */
    public static void subscriptions(
            final NetworkResponseInterface networkResponseInterface,
            final String authToken
            ) {


        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUE_GET_SUBSCRIPTIONS, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUE_GET_SUBSCRIPTIONS, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL_SUBSCRIPTIONS, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authToken);
                return headers;
            }
        };

        RequestServer.addToRequestQueue(jsonArrayRequest, VOLLEY_QUE_GET_SUBSCRIPTIONS);

    }

    /**
     * Subscribes the user to categoryModel's category with a PUT. If context or categoryModel is
     * null it returns before sending anything, and the callback is never called in that case.
     */
    public static void requestSubscription(
            final Context context,
            final NetworkResponseInterface networkResponseInterface,
            final CategoryModel categoryModel
    ) {

        if (context == null || categoryModel == null ) {
            return;
        }

        // Build the request URL
        String createURL = String.format(Locale.ENGLISH, URL_SUBSCRIPTIONS_ITEM, categoryModel.getId());

        // A StringRequest passes the reply body through raw as a String rather than parsing it as
        // JSON.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The model is marked subscribed before onSuccess, so the callback already sees
                // the new state. On error the flag is left as it was.
                categoryModel.setSubscribed(true);
                networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_REQUEST_SUBSCRIPTION, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUE_TAG_REQUEST_SUBSCRIPTION, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, createURL, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read from preferences when Volley asks for headers while running
                // the request, not when requestSubscription is called. A token stored in between
                // is therefore the one sent.
                headers.put("Authorization", PreferencesController.getInstance(context).getAccessToken());
                return headers;
            }
        };

        RequestServer.addToRequestQueue(stringRequest, VOLLEY_QUE_TAG_REQUEST_SUBSCRIPTION);

    }

    /**
     * Mirrors requestSubscription but uses DELETE on the same URL, with the same null early return
     * and the same header source.
     */
    public static void removeSubscription(
            final Context context,
            final NetworkResponseInterface networkResponseInterface,
            final CategoryModel categoryModel
    ) {

        if (context == null || categoryModel == null ) {
            return;
        }

        // Build the request URL
        String createURL = String.format(Locale.ENGLISH, URL_SUBSCRIPTIONS_ITEM, categoryModel.getId());

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared only on success, so a failed DELETE leaves the model still marked
                // subscribed.
                categoryModel.setSubscribed(false);
                networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_REMOVE_SUBSCRIPTION, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                int NETWORK_RESPONSE_CODE = 0;
                if (volleyError.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = volleyError.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUE_TAG_REMOVE_SUBSCRIPTION, NETWORK_RESPONSE_CODE, volleyError);
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, createURL, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", PreferencesController.getInstance(context).getAccessToken());
                return headers;
            }
        };

        RequestServer.addToRequestQueue(stringRequest, VOLLEY_QUE_TAG_REMOVE_SUBSCRIPTION);

    }
    

}
