package com.caltevan.cbn.network.serverRequests;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.caltevan.cbn.controllers.AppController;

import org.json.JSONObject;

/**
 * RequestServer
 */
public class RequestServer {

    /**
     * Query parameter name for paging. A list is requested again with the ID of the last loaded
     * item, as in ?from_id=40.
     */
    public static final String FROM_ID = "from_id";

    /**
     * Method to add new requests to the {@link com.android.volley.RequestQueue RequestQueue}.
     *
     * @param request {@link com.android.volley.Request Request} to be added.
     * @param tag     {@link String tag} associated with the thing to get.
     */
    public static void addToRequestQueue(Request<JSONObject> request, String tag) {
        // Request<JSONObject> covers JsonObjectRequest. JsonArrayRequest and StringRequest have
        // other type parameters and so need their own overloads, and a new request type needs
        // another overload here.
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Method to add new requests to the {@link com.android.volley.RequestQueue RequestQueue}.
     *
     * @param request {@link com.android.volley.Request Request} to be added.
     * @param tag     {@link String tag} associated with the thing to get.
     */
    public static void addToRequestQueue(JsonArrayRequest request, String tag) {
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Method to add new requests to the {@link com.android.volley.RequestQueue RequestQueue}.
     *
     * @param request {@link com.android.volley.Request Request} to be added.
     * @param tag     {@link String tag} associated with the thing to get.
     */
    public static void addToRequestQueue(StringRequest request, String tag) {
        AppController.getInstance().addToRequestQueue(request, tag);
    }
}
