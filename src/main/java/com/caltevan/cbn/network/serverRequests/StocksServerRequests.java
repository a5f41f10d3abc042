package com.caltevan.cbn.network.serverRequests;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksServerRequests {

    public static final String URL_STOCKS = "https://media-service.example/api/stocks";
    public static final String URL_STOCK_MARKET = "https://media-service.example/api/stocks/%d";
    public static final String URL_STOCK_NEWS = "https://media-service.example/api/stocks/%d/news";

    //volley queue tag
    public static final String VOLLEY_QUEUE_GET_STOCKS = "get_stocks";
    public static final String VOLLEY_QUEUE_GET_STOCK_MARKET = "stock_market";
    public static final String VOLLEY_QUEUE_GET_NEXT_NEWS = "get_next_news";

    /**
     * Get list of the stock markets from the server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     */
    public static void listStockMarkets(final NetworkResponseInterface networkResponseInterface) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_STOCKS, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_STOCKS, NETWORK_RESPONSE_CODE,
                        error);
            }
        };
        JsonArrayRequest request =
                new JsonArrayRequest(URL_STOCKS, successListener, errorListener);

        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_STOCKS);
    }

    /**
     * Get the information about the next news posts in the stock market that is provided
     * in this method
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     * @param marketId                 provide the ID of the stock market that contain the news that
     *                                 have to return
     * @param id                       the id of the latest news item received, to get the next
     *                                 items
     */
    public static void listNextNews(final NetworkResponseInterface networkResponseInterface,
                                    Integer marketId, Integer id) {

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_NEXT_NEWS, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_NEXT_NEWS, NETWORK_RESPONSE_CODE,
                        error);
            }
        };

        String request_url = String.format(Locale.ENGLISH, URL_STOCK_NEWS, marketId);

        Uri.Builder builderUri = Uri.parse(request_url).buildUpon();
        builderUri.appendQueryParameter("from_id", id.toString());

        JsonArrayRequest request =
                new JsonArrayRequest(builderUri.toString(), successListener, errorListener);
        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_NEXT_NEWS);
    }

    /**
     * Get information about a stock market from the server
     *
     * @param networkResponseInterface networkResponseInterface is the interface that will handle
     *                                 error or success response from the server
     */
    public static void stockMarket(final NetworkResponseInterface networkResponseInterface,
                                   int stockId) {

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_GET_STOCK_MARKET, response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if (error.networkResponse != null) {
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_GET_STOCK_MARKET, NETWORK_RESPONSE_CODE, error);
            }
        };

        String request_url = String.format(Locale.ENGLISH, URL_STOCK_MARKET, stockId);
        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET, request_url, (String) null, successListener,
                        errorListener);

        RequestServer.addToRequestQueue(request, VOLLEY_QUEUE_GET_STOCK_MARKET);
    }
}
