/*
 * Fills a SerialModel from JSON by applying the shared category parsing and then reading its
 * schedule string.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.categories.SerialModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;

import org.json.JSONObject;

public class SerialsParser implements NetworkInterface {
	public static final String SCHEDULE = "schedule";

	public static void parseSerialObject(JSONObject jsonObject, SerialModel serialModel) {
		CategoriesParser.parseCategoryObject(jsonObject, serialModel);
		serialModel.setSchedule(JsonUtils.getString(jsonObject, SCHEDULE));
	}
}
