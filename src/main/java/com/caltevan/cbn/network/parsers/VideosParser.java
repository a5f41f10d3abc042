package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.media.VideoModel;
import com.caltevan.cbn.network.NetworkInterface;

import org.json.JSONObject;

public class VideosParser implements NetworkInterface {
	/**
	 * Parse servers response and put data into video provided
	 * 
	 * @param video
	 *            -> model to fill with parsed data
	 * @param jsonObject
	 *            -> servers response which contains the video
	 */
	public static void parseVideoModel(VideoModel video, JSONObject jsonObject) {
		MediaParser.parseMediaModel(video, jsonObject);
	}
}
