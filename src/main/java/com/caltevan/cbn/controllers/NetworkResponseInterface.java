/*
 * Callback contract for network requests: one success method per response shape, JSON object, JSON
 * array or plain string, and one error method with a status code and the Volley error, each given
 * the request tag.
 */
package com.caltevan.cbn.controllers;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface NetworkResponseInterface {

	public void onSuccess(String requestTag, JSONObject response);

	public void onSuccess(String requestTag, JSONArray response);

	public void onError(String requestTag, int statusCode, VolleyError error);

	public void onSuccess(String requestTag, String response);
}
