/*
 * Turns a JSON array of TV streams into TvStreamModel objects holding the id, title, description,
 * URL, and the playing-now and playing-next strings.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.TvStreamModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvStreamsParser implements NetworkInterface {
	public static final String PLAYING_NOW = "playing_now";
	public static final String PLAYING_NEXT = "playing_next";

	public static List<TvStreamModel> parseTvStreamList(JSONArray response) {
		List<TvStreamModel> items = new ArrayList<TvStreamModel>();
		// The array must not be null, because length() is called on it directly.
		for (int i = 0; i < response.length(); i++) {
			try {
				// If an element is not an object, getJSONObject throws and that element is logged
				// and skipped. The remaining streams are still parsed and keep their array order.
				JSONObject object = response.getJSONObject(i);
				TvStreamModel item = new TvStreamModel();
				item.setId(JsonUtils.getInt(object, "id"));
				item.setTitle(JsonUtils.getString(object, "title"));
				item.setDescription(JsonUtils.getString(object, "description"));
				item.setUrl(JsonUtils.getString(object, "url"));
				item.setPlaying_now(JsonUtils.getString(object, PLAYING_NOW));
				item.setPlaying_next(JsonUtils.getString(object, PLAYING_NEXT));
				items.add(item);
			} catch (JSONException e) {
				MLog.e("JSON Parser", e);
			}
		}
		return items;
	}
}
