/*
 * Turns server JSON for media items into MediaModel objects. The factory picks the concrete model
 * from the item's article_type, and the two-argument overload then fills it. That overload hands
 * the nested channel, category and topic objects to their own parsers. parseMediaList repeats this
 * for each array element and gathers the results in array order.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.factories.MediaModelFactory;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaParser implements NetworkInterface {
	/**
	 * JSON keys read from each media item. ARTICLE_TYPE is read twice per item: once to choose the
	 * model class, and once as a stored field.
	 */
	public static final String ARTICLE_TYPE = "article_type";
	public static final String CATEGORY = "category";
	public static final String TOPIC = "topic";
	public static final String USERS_FAVORITED = "users_favorited";
	public static final String COMMENTS = "comment_count";
	public static final String VIEWS = "views";
	public static final String SHARES = "shares";
	public static final String FAVORITE = "favorite";
	public static final String THUMBNAIL = "thumbnail";
	public static final String MEDIA_URL = "media_url";

	/**
	 * Fills a model the caller already holds, so a subclass instance such as a video can be passed
	 * in. If either the model or the JSON is null, the method returns at once and the model is
	 * left untouched.
	 */
	public static void parseMediaModel(MediaModel media, JSONObject jsonObject) {
		if (media == null || jsonObject == null) {
			return;
		}

		// Nested objects are built only when their key is present. When a key is absent, the
		// model's channel, category or topic setter is not called at all.
		if (jsonObject.has("channel")) {
			JSONObject channelInfo = JsonUtils.getJsonObject(jsonObject, "channel");
			ChannelModel channel = new ChannelModel();
			ChannelsParser.parseChannelObject(channelInfo, channel);
			media.setChannel(channel);
		}

		if (jsonObject.has(CATEGORY)) {
			JSONObject categoryInfo = JsonUtils.getJsonObject(jsonObject, CATEGORY);
			CategoryModel category = CategoriesParser.parseUnknownCategoryObject(categoryInfo);
			media.setCategory(category);
		}

		if (jsonObject.has(TOPIC)) {
			JSONObject topicInfo = JsonUtils.getJsonObject(jsonObject, TOPIC);
			media.setTopic(TopicParser.parseTopicModel(topicInfo));
		}

		// Scalar fields are copied through JsonUtils on every call. The server's title and
		// description keys are stored as name and desc.
		media.setType(JsonUtils.getString(jsonObject, "type"));
		media.setUsers_favorited(JsonUtils.getInt(jsonObject, USERS_FAVORITED));
		media.setId(JsonUtils.getInt(jsonObject, "id"));
		media.setCreation_time(JsonUtils.getString(jsonObject, "creation_time"));
		media.setName(JsonUtils.getString(jsonObject, "title"));
		media.setDesc(JsonUtils.getString(jsonObject, "description"));
		media.setComments(JsonUtils.getInt(jsonObject, COMMENTS));
		media.setViews(JsonUtils.getInt(jsonObject, VIEWS));
		media.setShares(JsonUtils.getInt(jsonObject, SHARES));
		media.setFavorite(JsonUtils.getBoolean(jsonObject, FAVORITE));
		media.setThumbnail(JsonUtils.getString(jsonObject, THUMBNAIL));
		media.setMediaUrl(JsonUtils.getString(jsonObject, MEDIA_URL));
		media.setArticle_type(JsonUtils.getString(jsonObject, ARTICLE_TYPE));
	}

	/**
	 * article_type is read before anything else so the factory can choose the model first. If the
	 * factory returns null, the fill call returns immediately and null is passed back to the
	 * caller.
	 */
	public static MediaModel parseMediaModel(JSONObject jsonObject) {
		String article_type = JsonUtils.getString(jsonObject, ARTICLE_TYPE);
		MediaModel media = MediaModelFactory.instanceMediaModel(article_type);
		parseMediaModel(media, jsonObject);
		return media;
	}

	/**
	 * Parse servers response and return list of media models
	 * 
	 * @param response
	 *            -> servers response which contains list of media items
	 * @return list of parsed media models
	 */
	public static List<MediaModel> parseMediaList(JSONArray response) {
		List<MediaModel> videosList = new ArrayList<MediaModel>();
		for (int i = 0; i < response.length(); i++) {
			try {
				// An element that raises JSONException is logged and dropped, and a null model is
				// left out. For example, three elements with one failing give a list of two.
				JSONObject videoObject = (JSONObject) response.get(i);
				MediaModel video = parseMediaModel(videoObject);
				if (video != null) {
					videosList.add(video);
				}
			} catch (JSONException e) {
				MLog.e("JSON Parser", e);
			}
		}
		return videosList;
	}
}
