/*
 * Builds securities company models from JSON by reusing the shared category field parsing and then
 * adding each company's description and full name.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecuritiesCompaniesParser implements NetworkInterface {
	/**
	 * CategoriesParser fills the common category fields first. The two company-only fields are
	 * then written into the model the caller supplies.
	 */
	public static void parseSecuritiesCompanyObject(JSONObject jsonObject, SecuritiesCompanyModel securitiesCompanyModel) {
		CategoriesParser.parseCategoryObject(jsonObject, securitiesCompanyModel);
		securitiesCompanyModel.setDescription(JsonUtils.getString(jsonObject, "description"));
		securitiesCompanyModel.setFull_name(JsonUtils.getString(jsonObject, "full_name"));
	}

	public static List<SecuritiesCompanyModel> parseSecuritiesCompaniesList(JSONArray jsonArray) {
		// A null array yields null rather than an empty list, so callers must handle both cases.
		List<SecuritiesCompanyModel> companiesList = null;
		if (jsonArray == null) {
			return companiesList;
		}
		companiesList = new ArrayList<SecuritiesCompanyModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// A fresh model is created for each element. If getJSONObject throws because an
				// element is not an object, that element is logged and skipped and the loop
				// carries on.
				SecuritiesCompanyModel securitiesCompanyModel = new SecuritiesCompanyModel();
				parseSecuritiesCompanyObject(jsonArray.getJSONObject(i), securitiesCompanyModel);
				companiesList.add(securitiesCompanyModel);
			} catch (JSONException e) {
				MLog.e("JSON Parser", e);
			}
		}
		return companiesList;
	}
}
