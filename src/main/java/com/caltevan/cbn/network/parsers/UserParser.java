/*
 * Parses user-related server replies. parseRegistration turns a registration reply into an error
 * code, using getResult to test the reply's result flag. parseUser copies a user JSON object's
 * profile fields into a new UserModel.
 */
package com.caltevan.cbn.network.parsers;

import android.content.Context;

import com.caltevan.cbn.models.UserModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser implements NetworkInterface {
	public static final String BIRTH_DATE = "birth_date";
	public static final String USERNAME = "username";
	public static final String EMAIL = "email";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String PROVINCE_ID = "province_id";
	public static final String PROVINCE_NAME = "province_name";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String GENDER = "gender";

	/**
	 * Success means the result field equals exactly 1; any other number counts as failure. getInt
	 * throws JSONException when the key is missing or not numeric, and the caller's catch handles
	 * it.
	 */
	private static boolean getResult(JSONObject jsonObj) throws JSONException {
		int result = jsonObj.getInt("result");
		return result == 1;
	}

	/**
	 * Used for parse registration response
	 * 
	 * @param result
	 *            servers response
	 * @param context
	 * @return error id or zero if user successfully registered
	 */
	public static int parseRegistration(String result, Context context) {
		// Starts at 0, the success value, and is replaced only when the reply reports failure. For
		// example, {"result":0,"error":5} returns 5, while {"result":1} returns 0.
		int errorCode = 0;
		try {
			JSONObject jsonObj = new JSONObject(result);
			if (!getResult(jsonObj)) {
				errorCode = jsonObj.getInt("error");
			}

		} catch (Exception e) {
			// Malformed JSON, or a missing result or error key, lands here. The message is logged
			// at info level and errorCode stays 0.
			MLog.i("JSON Parser", "Parse [ Registration ] error ->" + e.getMessage());
		}
		return errorCode;
	}

	/**
	 * Always returns a new model. The id, province id, city id and gender are read as ints, and
	 * the remaining fields as strings.
	 */
	public static UserModel parseUser(JSONObject response) {
		UserModel user = new UserModel();
		user.setId(JsonUtils.getInt(response, "id"));
		user.setUsername(JsonUtils.getString(response, USERNAME));
		user.setPhoneNumber(JsonUtils.getString(response, PHONE_NUMBER));
		user.setEmail(JsonUtils.getString(response, EMAIL));
		user.setBirth_date(JsonUtils.getString(response, BIRTH_DATE));
		user.setProvinceId(JsonUtils.getInt(response, PROVINCE_ID));
		user.setProvinceName(JsonUtils.getString(response, PROVINCE_NAME));
		user.setCityId(JsonUtils.getInt(response, CITY_ID));
		user.setCityName(JsonUtils.getString(response, CITY_NAME));
		user.setGender(JsonUtils.getInt(response, GENDER));
		return user;
	}
}
