/*
 * Fetches securities-company data from the server: a GET for the whole list, parsed as a JSON
 * array, and a GET for one company by id, parsed as a JSON object. Each method builds its success
 * and error listeners first, then a request that sends the caller's token as the Authorization
 * header, and queues it through RequestServer under its own tag. Results and errors both reach the
 * caller's NetworkResponseInterface under that tag, so one callback can tell the list reply from
 * the single-company reply.
 */
package com.caltevan.cbn.network.serverRequests;

import com.android.volley.AuthFailureError;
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

/**
 * SecuritiesCompaniesServerRequests
 */
public class SecuritiesCompaniesServerRequests {

    /**
     * Hash map key to save or filter {@link Request Volley requests}.
     * <b>{@value}</b>
     */
    public static final String VOLLEY_QUEUE_GET_SECURITIES_COMPANIES = "securities_companies";
    public static final String VOLLEY_QUEUE_GET_SECURITIES_COMPANY = "get_securities_company";

    /**
     * URL definitions.
     */
    public static final String URL_SECURITIES_COMPANIES = "https://media.example/api/securities-companies";
    public static final String URL_GET_SECURITIES_COMPANY = "https://media.example/api/securities-companies/%d";

    /**
     * Method to GET the securities companies list.
     *
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     * @param userToken       {@link String} token used for authorization.
     */
    public static void listSecuritiesCompanies(final NetworkResponseInterface networkResponseInterface,
                                               final String userToken) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_SECURITIES_COMPANIES, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                // When Volley has no HTTP response, as on a timeout or a lost connection,
                // networkResponse is null and the code passed on stays 0.
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_SECURITIES_COMPANIES, NETWORK_RESPONSE_CODE, error);
            }
        };

        JsonArrayRequest securitiesCompaniesRequest = new JsonArrayRequest(
                URL_SECURITIES_COMPANIES,
                successListener,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // The token is the full header value, used exactly as passed with no prefix added.
                header.put("Authorization", userToken);
                return header;
            }
        };

        // The JsonArrayRequest overload of addToRequestQueue takes this call, under the list tag,
        // which is separate from the single-company one.
        RequestServer.addToRequestQueue(securitiesCompaniesRequest, VOLLEY_QUEUE_GET_SECURITIES_COMPANIES);
    }

    /**
     * Method to GET a single securities company.
     *
     * @param companyID {@link Integer int} ID of the securities company.
     * @param networkResponseInterface {@link NetworkResponseInterface} used as callBack.
     * @param userToken       {@link String} token used for authorization.
     */
    public static void securitiesCompany(int companyID, final NetworkResponseInterface networkResponseInterface,
                                         final String userToken) {

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is the single company's JSON object, reported under the single-company
                // tag.
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_SECURITIES_COMPANY, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_SECURITIES_COMPANY, NETWORK_RESPONSE_CODE, error);
            }
        };

        JsonObjectRequest securitiesCompanyRequest = new JsonObjectRequest(
                Request.Method.GET,
                String.format(Locale.ENGLISH, URL_GET_SECURITIES_COMPANY, companyID),(String)null,
                successListener,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", userToken);
                return header;
            }
        };

        RequestServer.addToRequestQueue(securitiesCompanyRequest, VOLLEY_QUEUE_GET_SECURITIES_COMPANY);
    }
}
