/*
 * Builds a TopicModel from a topic JSON object; MediaParser uses it for each media item's nested
 * topic.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.TopicModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;

import org.json.JSONObject;

public class TopicParser implements NetworkInterface {
	public static TopicModel parseTopicModel(JSONObject topicInfo) {
		TopicModel topic = null;
		// Null input gives null rather than an empty model.
		if (topicInfo == null) {
			return topic;
		} else {
			topic = new TopicModel();
			topic.setId(JsonUtils.getInt(topicInfo, "id"));
			topic.setTitle(JsonUtils.getString(topicInfo, "title"));
			topic.setCreattion_time(JsonUtils.getString(topicInfo, "creation_time"));
		}
		return topic;
	}
}
