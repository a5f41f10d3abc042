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
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to request Volley for all Comments queries.
 */
public class CommentsServerRequests {

    /**
     * Hash map key to save or filter {@link Request Volley requests}.
     * <b>{@value}</b>
     */
    public static final String VOLLEY_QUEUE_VIDEO_COMMENTS = "video_comments";
    /**
     * Each tag is both given to the request queue and passed back to the callback, so a caller
     * that handles several requests on one NetworkResponseInterface tells the replies apart by
     * this string. Keep the values distinct.
     */
    public static final String VOLLEY_QUEUE_VIDEO_COMMENT_REPLIES = "video_comments_replies";
    public static final String VOLLEY_QUE_TAG_ADD_NEW_COMMENT = "add_new_comment";
    public static final String VOLLEY_QUE_TAG_ADD_NEW_REPLY = "add_new_reply";
    public static final String VOLLEY_QUE_TAG_COMMENTS_HISTORY = "comments_history";
    public static final String VOLLEY_QUEUE_VIDEO_NEXT_COMMENTS = "next_video_comments";
    public static final String VOLLEY_QUEUE_VIDEO_DELETE_COMMENT = "delete_comment";
    public static final String VOLLEY_QUE_VIDEO_DELETE_COMMENT_REPLY = "delete_comment_reply";

    /**
     * Api path segments.
     */
    public static final String COMMENTS = "/comments";
    public static final String REPLIES = "/replies";

    /**
     * URL definitions.
     */
    public static final String URL_COMMENT_OF_VIDEO = "https://media.example/api/videos/%d"
            + COMMENTS + "/%d";
    public static final String URL_COMMENTS_OF_VIDEO = "https://media.example/api/videos/%d"
            + COMMENTS;
    public static final String URL_REPLIES_OF_COMMENT = "https://media.example/api/videos/%d"
        + COMMENTS + "/%d" + REPLIES;
    /**
     * Takes three placeholders in the order video, comment, reply. Passing fewer arguments makes
     * String.format throw MissingFormatArgumentException.
     */
    public static final String URL_REPLY_OF_COMMENT = "https://media.example/api/videos/%d"
            + COMMENTS + "/%d" + REPLIES + "/%d";
    public static final String URL_MY_COMMENTS = "https://media.example/api/me"
            + COMMENTS;
    /**
     * Same endpoint as the first page. Later pages differ only by the from_id query parameter that
     * nextComments adds.
     */
    public static final String URL_NEXT_COMMENTS_OF_VIDEO = URL_COMMENTS_OF_VIDEO;

    /**
     * Method to GET comments of video.
     *
     * @param videoID {@link Integer int} ID of video to get its comments.
     */
    public static void comments(final NetworkResponseInterface networkResponseInterface,
                                int videoID) {
        // A non-positive ID returns without enqueuing anything, so neither onSuccess nor onError
        // is ever called.
        if (videoID > 0) {
            // Locale.ENGLISH keeps %d as ASCII digits. Some default locales would format the ID
            // with other digit forms and break the path.
            String URL = String.format(Locale.ENGLISH, URL_COMMENTS_OF_VIDEO, videoID);
            JsonArrayRequest request = new JsonArrayRequest(URL,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            networkResponseInterface.onSuccess(VOLLEY_QUEUE_VIDEO_COMMENTS, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 0 stands for failures with no HTTP response, such as a timeout or a lost
                    // connection. Otherwise the server's status code is reported.
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    networkResponseInterface.onError(VOLLEY_QUEUE_VIDEO_COMMENTS, NETWORK_RESPONSE_CODE, error);
                }
            });

            // Queued under the same tag that the callback reports, so both sides refer to this
            // kind of request by one string.
            RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_VIDEO_COMMENTS);
        }
    }

    /**
     * Method to GET replies list of specific comment.
     *
     * @param videoID {@link Integer int} ID of video of the comment.
     * @param commentID {@link Integer int} ID of comment to get its replies.
     */
    public static void replies(final NetworkResponseInterface networkResponseInterface,
                               int videoID, int commentID) {
        if (videoID > 0 && commentID > 0) {
            String URL = String.format(Locale.ENGLISH, URL_REPLIES_OF_COMMENT, videoID, commentID);
            JsonArrayRequest request = new JsonArrayRequest(URL,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            networkResponseInterface.onSuccess(VOLLEY_QUEUE_VIDEO_COMMENT_REPLIES, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    networkResponseInterface.onError(VOLLEY_QUEUE_VIDEO_COMMENT_REPLIES, NETWORK_RESPONSE_CODE, error);
                }
            });

            RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_VIDEO_COMMENT_REPLIES);
        }
    }

    /**
     * Method to DELETE a comment on video.
     *
     * @param context {@link android.content.Context Context} to relate this networkInterface to.
     * @param videoID {@link Integer int} ID of video to get its comments.
     * @param commentID {@link Integer int} ID of comment to be deleted.
     */
    public static void deleteComment(final Context context,
                               final NetworkResponseInterface networkResponseInterface,
                               int videoID, int commentID) {
        // Nothing is sent unless a context is available for the token lookup and both IDs are
        // positive. In every other case there is no callback.
        if (context != null && commentID > 0 && videoID > 0) {
            String URL = String.format(Locale.ENGLISH, URL_COMMENT_OF_VIDEO, videoID, commentID);

            // A StringRequest is used rather than a JSON request, so a DELETE answered with an
            // empty or non-JSON body still reaches onSuccess instead of failing to parse.
            StringRequest request = new StringRequest(Request.Method.DELETE,
                    URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            networkResponseInterface.onSuccess(VOLLEY_QUEUE_VIDEO_DELETE_COMMENT, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    networkResponseInterface.onError(VOLLEY_QUEUE_VIDEO_DELETE_COMMENT, NETWORK_RESPONSE_CODE, error);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    // The token is read when Volley builds the headers, not when this method runs,
                    // so each attempt uses whatever token is stored at that moment.
                    header.put("Authorization", PreferencesController.getInstance(context).getAccessToken());
                    return header;
                }
            };
            RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_VIDEO_DELETE_COMMENT);
        }
    }

    /**
     * Method to DELETE a reply of specific comment.
     *
     * @param context {@link android.content.Context Context} to relate this networkInterface to.
     * @param videoID {@link Integer int} ID of video to get its comments.
     * @param commentID {@link Integer int} ID of comment to get its replies.
     * @param replyID {@link Integer int} ID of reply to be deleted.
     */
    public static void deleteReply(final Context context,
                               final NetworkResponseInterface networkResponseInterface,
                               int videoID, int commentID, int replyID) {
        // All three IDs must be positive and a context must exist, or the call silently does
        // nothing.
        if (context != null && videoID > 0 && commentID > 0 && replyID > 0) {
            String URL = String.format(Locale.ENGLISH, URL_REPLY_OF_COMMENT, videoID, commentID, replyID);

            StringRequest request = new StringRequest(Request.Method.DELETE,
                    URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            networkResponseInterface.onSuccess(VOLLEY_QUE_VIDEO_DELETE_COMMENT_REPLY, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    networkResponseInterface.onError(VOLLEY_QUE_VIDEO_DELETE_COMMENT_REPLY, NETWORK_RESPONSE_CODE, error);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", PreferencesController.getInstance(context).getAccessToken());
                    return header;
                }
            };
            RequestServer.addToRequestQueue(request, VOLLEY_QUE_VIDEO_DELETE_COMMENT_REPLY);
        }
    }

    /**
     * Method to GET the comments history of the user.
     *
     * @param context {@link android.content.Context Context} to relate this networkInterface to.
     */
    public static void commentsHistory(final Context context, final NetworkResponseInterface networkResponseInterface) {
        // Unlike the other calls in this class, there is no guard: the request is always enqueued.
        // The URL carries no user ID, so the user is identified only by the Authorization header.
        JsonArrayRequest request = new JsonArrayRequest(URL_MY_COMMENTS,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_COMMENTS_HISTORY, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(VOLLEY_QUE_TAG_COMMENTS_HISTORY, NETWORK_RESPONSE_CODE, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", PreferencesController.
                        getInstance(context).getAccessToken());
                return header;
            }
        };

        RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_COMMENTS_HISTORY);
    }

    /**
     * Method to POST a new comment on video.
     *
     * @param context {@link android.content.Context Context} to relate this networkInterface to.
     * @param videoID {@link Integer int} ID of video to comment for.
     * @param comment {@link String String} comment the user set.
     */
    public static void addNewComment(final Context context,
                                     final NetworkResponseInterface networkResponseInterface,
                                     int videoID, String comment) throws JSONException {
        // An empty comment, a missing context or a non-positive video ID skips the request without
        // any callback.
        if (context != null && videoID > 0 && !StringUtils.isEmpty(comment)) {

            JSONObject object = new JSONObject();
            // put with a literal key and a String value does not throw, so the declared
            // JSONException is not expected from this line.
            object.put("text", comment);

            String URL = String.format(Locale.ENGLISH, URL_COMMENTS_OF_VIDEO, videoID);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    URL,
                    object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_ADD_NEW_COMMENT, jsonObject);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    networkResponseInterface.onError(VOLLEY_QUE_TAG_ADD_NEW_COMMENT, NETWORK_RESPONSE_CODE, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", PreferencesController.getInstance(context)
                            .getAccessToken());
                    return header;
                }
            };
            RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_ADD_NEW_COMMENT);
        }
    }

    /**
     * Method to POST data to add new reply on comment.
     *
     * @param context {@link android.content.Context Context} to relate this networkInterface to.
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     * @param videoID {@link Integer int} ID of video get the comment of.
     * @param commentID {@link Integer int} ID of comment to add the reply to.
     * @param reply {@link String String} reply the user set.
     */
    public static void addNewReply(final Context context,
                                   final NetworkResponseInterface networkResponseInterface,
                                   int videoID, int commentID, String reply) {
        if (context != null && videoID > 0 && commentID > 0 && !StringUtils.isEmpty(reply)) {

            JSONObject object = new JSONObject();
            // Cannot fail for a String value. If it ever did, the warning is logged and the
            // request is still posted with an empty body.
            try {
                object.put("text", reply);
            } catch (JSONException e) {
                MLog.w(CommentsServerRequests.class.getSimpleName(), e.toString());
            }

            String URL = String.format(Locale.ENGLISH, URL_REPLIES_OF_COMMENT, videoID, commentID);

            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_ADD_NEW_REPLY, jsonObject);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    networkResponseInterface.onError(VOLLEY_QUE_TAG_ADD_NEW_REPLY, NETWORK_RESPONSE_CODE, error);
                }
            };

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    URL,
                    object, successListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", PreferencesController.getInstance(context)
                            .getAccessToken());
                    return header;
                }
            };

            RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_ADD_NEW_REPLY);
        }
    }

    /**
     * Method to GET the next page of the comments list.
     *
     * @param videoID {@link Integer int} ID of video to get its comments.
     * @param lastID {@link Integer int} ID of the last loaded comment.
     */
    public static void nextComments(final NetworkResponseInterface
                                               networkResponseInterface,
                                    int videoID, int lastID) {
        // Only the video ID is checked. lastID is sent as given, including 0 or negative values.
        if (videoID > 0) {

            String baseURL = String.format(Locale.ENGLISH, URL_NEXT_COMMENTS_OF_VIDEO, videoID);
            Uri.Builder builtUri = Uri.parse(baseURL).buildUpon();
            builtUri.appendQueryParameter(RequestServer.FROM_ID, String.valueOf(lastID));

            JsonArrayRequest request = new JsonArrayRequest(builtUri.toString(),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            networkResponseInterface.onSuccess(VOLLEY_QUEUE_VIDEO_NEXT_COMMENTS, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    networkResponseInterface.onError(VOLLEY_QUEUE_VIDEO_NEXT_COMMENTS, NETWORK_RESPONSE_CODE, error);
                }
            });
            RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_VIDEO_NEXT_COMMENTS);
        }
    }
}
