/*
 * Turns a JSON array into a list of its elements read as strings, kept in index order.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the popular search keywords, an array of strings.
 */
public class SearchParser implements NetworkInterface {
	public static List<String> parseSearchKeywordsList(JSONArray response) {
		List<String> keywords = new ArrayList<String>();
		for (int i = 0; i < response.length(); i++) {
			// An element that fails is logged under JSON_PARSER and skipped, so the list can be
			// shorter than the array. An empty array gives an empty list.
			try {
				keywords.add(response.getString(i));
			} catch (JSONException e) {
				MLog.e(JSON_PARSER, e);
			}
		}
		return keywords;
	}
}
