/*
 * Parses category JSON into CategoryModel objects. Common fields and nested videos are read
 * through MediaParser, and objects of unknown kind are sent by their type key to the analyst,
 * securities-company or serial parser, which in turn call back into parseCategoryObject for the
 * shared fields.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.models.categories.SerialModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesParser implements NetworkInterface {
    // Properties
    public static final String SUBSCRIBED = "subscribed";
    public static final String MOST_RECENT_VIDEO = "most_recent_video";

    /**
     * The response must not be null, since response.has is called on it directly.
     */
    public static void parseCategoryObject(JSONObject response, CategoryModel category) {
        category.setId(JsonUtils.getInt(response, ID));
        category.setTitle(JsonUtils.getString(response, TITLE));
        category.setType(JsonUtils.getString(response, TYPE));
        category.setSubscribed(JsonUtils.getBoolean(response, SUBSCRIBED));
        // The most recent video is parsed only when its key is present, and it is linked back to
        // this category so its own category getters work.
        if (response.has(MOST_RECENT_VIDEO)) {
            MediaModel video = MediaParser.parseMediaModel(JsonUtils.getJsonObject(response,
                    MOST_RECENT_VIDEO));
            category.setMost_recent_video(video);
            video.setCategory(category);
        }

        // The video list is set in every case, whether or not the videos key is present.
        List<MediaModel> videos = MediaParser.parseMediaList(JsonUtils.getJsonArray(response,
                VIDEOS));
        category.setVideos(videos);
    }

    /**
     * Chooses the model class from the type key and returns null only for a null object. Any type
     * other than "analyst" or "securities-company" is parsed as a SerialModel.
     */
    public static CategoryModel parseUnknownCategoryObject(JSONObject obj) {
        if (obj == null)
            return null;
        String type = JsonUtils.getString(obj, TYPE);
        if ("analyst".equals(type)) {
            AnalystModel cat = new AnalystModel();
            AnalystsParser.parseAnalystObject(obj, cat);
            return cat;
        } else if ("securities-company".equals(type)) {
            SecuritiesCompanyModel cat = new SecuritiesCompanyModel();
            SecuritiesCompaniesParser.parseSecuritiesCompanyObject(obj, cat);
            return cat;
        } else {
            SerialModel cat = new SerialModel();
            SerialsParser.parseSerialObject(obj, cat);
            return cat;
        }
    }

    /**
     * The array must not be null. Elements that are not JSON objects are logged and skipped, so
     * for a three-element array whose second entry is a number the result holds two categories.
     */
    public static List<CategoryModel> parseListOfUnkownCategories(JSONArray response) {
        List<CategoryModel> categoriesList = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                CategoryModel category = parseUnknownCategoryObject(obj);
                if (category != null)
                    categoriesList.add(category);
            } catch (JSONException e) {
                MLog.e(JSON_PARSER, e);
            }
        }
        return categoriesList;
    }
}
