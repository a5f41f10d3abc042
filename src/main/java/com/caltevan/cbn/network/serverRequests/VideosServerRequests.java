package com.caltevan.cbn.network.serverRequests;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosServerRequests {

    public static final String URL_VIDEOS = "https://media-service.example/api/videos/";
    public static final String URL_GET_VIDEO = "https://media-service.example/api/videos/%d";
    public static final String URL_RELATED_VIDEOS =
            "https://media-service.example/api/videos/%d/related-videos";
    public static final String URL_RECOMMENDED_VIDEOS =
            "https://media-service.example/api/videos/%d/recommended-videos";
    public static final String URL_FAVORITES = "https://media-service.example/api/favorites";
    public static final String URL_FAVORITES_VIDEO =
            "https://media-service.example/api/favorites/%d";

    //volley queue tag
    public static final String VOLLEY_QUEUE_GET_VIDEO = "get_video";
    public static final String VOLLEY_QUEUE_GET_RELATED_VIDEOS = "related_videos";
    public static final String VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE =
            "related_videos_next_page";
    public static final String VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS = "recommended_videos";
    public static final String VOLLEY_QUE_TAG_FAVORITE_VIDEOS_LIST = "favorite_videos_list";
    public static final String VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS_NEXT_PAGE =
            "recommended_videos_next_page";
    public static final String VOLLEY_QUE_TAG_ADD_TO_FAVORITES = "add_to_favorites";
    public static final String VOLLEY_QUE_TAG_REMOVE_FROM_FAVORITES = "remove_from_favorites";

    /**
     * Get list of all the video that the user has added to the favorites
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param accessToken              is string token for the user of the app stored on the phone
     */

    public static void favoriteVideosList(
            final NetworkResponseInterface networkResponseInterface, final String accessToken) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_FAVORITE_VIDEOS_LIST,
                        response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUE_TAG_FAVORITE_VIDEOS_LIST,
                        NETWORK_RESPONSE_CODE, error);
            }
        };

        JsonArrayRequest request =
                new JsonArrayRequest(URL_FAVORITES,
                        successListener, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", accessToken);
                        return headers;
                    }
                };

        RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_FAVORITE_VIDEOS_LIST);

    }

    /**
     * Adds a video to the list of favorit videos of the user in the server
     *
     * @param context                  a context to get the preferences controller needed for getting
     *                                 the access_token
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param videoId                  The ID number of the video to add, if the ID is less than 1
     *                                 the method will do nothing
     */
    public static void addToFavorites(Context context,
                                      final NetworkResponseInterface networkResponseInterface,
                                      int videoId) {

        if (context != null && videoId > 0) {

            final Context plContext = context;

            String request_url = String.format(Locale.ENGLISH, URL_FAVORITES_VIDEO, videoId);

            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_ADD_TO_FAVORITES, response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) {
                        NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    }
                    networkResponseInterface.onError(VOLLEY_QUE_TAG_ADD_TO_FAVORITES,
                            NETWORK_RESPONSE_CODE, error);
                }
            };

            StringRequest stringRequest = new StringRequest(Request.Method.PUT,
                    request_url, successListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", PreferencesController.getInstance(plContext)
                            .getAccessToken());
                    return headers;
                }
            };

            RequestServer.addToRequestQueue(stringRequest, VOLLEY_QUE_TAG_ADD_TO_FAVORITES);
        }
    }

    /**
     * Removes a video from the list of favorite videos of the user in the server
     *
     * @param context                  a context to get the preferences controller needed for getting
     *                                 the access_token
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param videoId                  The ID number of the video to remove, if the ID is less than 1
     *                                 the method will do nothing
     */
    public static void removeFromFavorites(Context context,
                                           final NetworkResponseInterface networkResponseInterface,
                                           int videoId) {

        if (context != null && videoId > 0) {

            final Context plContext = context;
            String request_url = String.format(Locale.ENGLISH, URL_FAVORITES_VIDEO, videoId);

            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_REMOVE_FROM_FAVORITES, response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) {
                        NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    }
                    networkResponseInterface.onError(VOLLEY_QUE_TAG_REMOVE_FROM_FAVORITES,
                            NETWORK_RESPONSE_CODE, error);
                }
            };

            StringRequest stringRequest =
                    new StringRequest(Request.Method.DELETE, request_url,
                            listener, errorListener) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization",
                                    PreferencesController.getInstance(plContext)
                                            .getAccessToken());
                            return headers;
                        }
                    };

            RequestServer.addToRequestQueue(stringRequest, VOLLEY_QUE_TAG_REMOVE_FROM_FAVORITES);
        }
    }

    /**
     * Get the list of recommended videos to be displayed at the video player activity from the
     * server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param videoId                  the ID of the video that was request in the server to be played
     *                                 which the video player displays, needed for requesting a recommended videos list from the server
     */
    public static void recommendedVideos(int videoId,
                                         final NetworkResponseInterface networkResponseInterface) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS,
                        response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS,
                        NETWORK_RESPONSE_CODE, error);
            }
        };

        String request_url = String.format(Locale.ENGLISH, URL_RECOMMENDED_VIDEOS, videoId);
        JsonArrayRequest request =
                new JsonArrayRequest(request_url, successListener, errorListener);

        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS);

    }

    /**
     * Get the next recommended videos after the ID provided in the in fromId parameter,
     * to be displayed at the video player activity from the server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param videoId                  the ID of the video that was request in the server to be played
     *                                 which the video player displays, needed for requesting a recommended videos list from the server
     * @param fromId                   the id of the lastest video in the displayed list, needed for
     *                                 the server to know the id of the next videos to send in the response
     */
    public static void recommendedVideosNextPage(int videoId, int fromId,
                                                 final NetworkResponseInterface networkResponseInterface) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(
                        VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS_NEXT_PAGE, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(
                        VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS_NEXT_PAGE, NETWORK_RESPONSE_CODE, error);
            }
        };

        String request_url = String.format(Locale.ENGLISH, URL_RECOMMENDED_VIDEOS, videoId);

        Uri.Builder builderUri = Uri.parse(request_url).buildUpon();
        builderUri.appendQueryParameter("from_id", String.valueOf(fromId));

        JsonArrayRequest request =
                new JsonArrayRequest(builderUri.toString(), successListener, errorListener);
        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_RECOMMENDED_VIDEOS_NEXT_PAGE);
    }

    /**
     * Get the list of related videos to be displayed at the video player activity from the server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param videoId                  the ID of the video that was request in the server to be played
     *                                 which the video player displays, needed for requesting a related videos list from the server
     */
    public static void relatedVideos(int videoId,
                                     final NetworkResponseInterface networkResponseInterface) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_RELATED_VIDEOS, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_RELATED_VIDEOS,
                        NETWORK_RESPONSE_CODE, error);
            }
        };
        String request_url = String.format(Locale.ENGLISH, URL_RELATED_VIDEOS, videoId);
        JsonArrayRequest request =
                new JsonArrayRequest(request_url, successListener, errorListener);

        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_RELATED_VIDEOS);

    }

    /**
     * Get the next related videos after the ID provided in the in fromId parameter,
     * to be displayed at the video player activity from the server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param videoId                  the ID of the video that was request in the server to be played
     *                                 which the video player displays, needed for requesting a related videos list from the server
     * @param fromId                   the id of the lastest video in the displayed list, needed for
     *                                 the server to know the id of the next videos to send in the response
     */
    public static void relatedVideosNextPage(int videoId, int fromId,
                                             final NetworkResponseInterface networkResponseInterface) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(
                        VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(
                        VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE, NETWORK_RESPONSE_CODE, error);
            }
        };

        String request_url = String.format(Locale.ENGLISH, URL_RELATED_VIDEOS, videoId);

        Uri.Builder builderUri = Uri.parse(request_url).buildUpon();
        builderUri.appendQueryParameter("from_id", String.valueOf(fromId));

        JsonArrayRequest request =
                new JsonArrayRequest(
                        builderUri.toString(), successListener, errorListener);
        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_RELATED_VIDEOS_NEXT_PAGE);
    }

    /**
     * Get a video from the server by the video id in a JsonObject, the response holds the
     * information about the video from the server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param accessToken              is string token for the user of the app stored on the phone
     */

    public static void video(int videoId,
                             final NetworkResponseInterface networkResponseInterface,
                             final String accessToken) {

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_VIDEO, jsonObject);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_VIDEO,
                        NETWORK_RESPONSE_CODE, error);
            }
        };

        String request_url = String.format(Locale.ENGLISH, URL_GET_VIDEO, videoId);
        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, request_url, (String) null,
                        successListener, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", accessToken);
                        return headers;
                    }
                };

        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_VIDEO);
    }

}
