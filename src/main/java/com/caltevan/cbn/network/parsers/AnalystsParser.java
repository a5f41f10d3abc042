/*
 * Turns JSON into AnalystModel objects. Each analyst object yields a nested securities company,
 * the common category fields through CategoriesParser, and analyst-only fields; the list method
 * applies this to each array element.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalystsParser implements NetworkInterface {
    public static final String REGISTRATION_CODE = "registration_code";
    // Properties
    public static final String SECURITIES_COMPANY = "securities_company";
    public static final String JOB_TITLE = "job_title";
    public static final String BIOGRAPHY = "biography";

    /**
     * Returns without changes when either argument is null, so the model keeps whatever values it
     * already had.
     */
    public static void parseAnalystObject(JSONObject response, AnalystModel analyst) {
        if (analyst == null || (response == null)) return;

        JSONObject company_obj = JsonUtils.getJsonObject(response, SECURITIES_COMPANY);
        // A company model is always created and attached, whatever the lookup for the nested
        // object returns.
        SecuritiesCompanyModel company = new SecuritiesCompanyModel();
        SecuritiesCompaniesParser.parseSecuritiesCompanyObject(company_obj, company);
        analyst.setCompany(company);

        // AnalystModel is passed as a CategoryModel here, so id, title, type, subscribed flag,
        // most recent video and video list are filled by the shared category parser.
        CategoriesParser.parseCategoryObject(response, analyst);

        analyst.setJob_title(JsonUtils.getString(response, JOB_TITLE));
        analyst.setBiography(JsonUtils.getString(response, BIOGRAPHY));
        analyst.setCreation_time(JsonUtils.getString(response, CREATION_TIME));

    }

    /**
     * A null array gives an empty list, not null. An element for which the helper returns null
     * still adds a blank AnalystModel, because parseAnalystObject returns early for it.
     */
    public static List<AnalystModel> parseAnalystList(JSONArray response) {
        List<AnalystModel> analystslist = new ArrayList<>();
        if (response != null) {
            int numberOfAnalysts = response.length();
            for (int i = 0; i < numberOfAnalysts; i++) {
                JSONObject analyst_obj = JsonUtils.getJSONObjectFromArray(i, response);
                AnalystModel analyst = new AnalystModel();
                parseAnalystObject(analyst_obj, analyst);
                analystslist.add(analyst);
            }
        }
        return analystslist;
    }
}
