/*
 * Parses channel JSON into ChannelModel objects: scalar fields are copied one by one and the
 * nested video array is handed to MediaParser. The list method builds one channel per array
 * element and drops elements that fail.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsParser implements NetworkInterface {
    // Properties
    public static final String THEME_COLOR = "theme_color";
    public static final String ICON_GREY = "icon_grey";
    public static final String ICON_COLOR = "icon_color";
    public static final String USERS_SUBSCRIBED = "users_subscribed";
    public static final String ON_TOP = "on_top";

    /**
     * Fills the channel in place; unlike the category parser it does not link the parsed videos
     * back to this channel.
     */
    public static void parseChannelObject(JSONObject response, ChannelModel channel) {
        channel.setId(JsonUtils.getInt(response, ID));
        channel.setTitle(JsonUtils.getString(response, TITLE));
        channel.setTheme_color(JsonUtils.getString(response, THEME_COLOR));
        channel.setIcon_grey(JsonUtils.getString(response, ICON_GREY));
        channel.setIcon_color(JsonUtils.getString(response, ICON_COLOR));
        channel.setType(JsonUtils.getString(response, TYPE));
        channel.setUsers_subscribed(JsonUtils.getInt(response, USERS_SUBSCRIBED));
        channel.setOn_top(JsonUtils.getBoolean(response, ON_TOP));
        List<MediaModel> videos = MediaParser.parseMediaList(JsonUtils.getJsonArray(response, VIDEOS));
        channel.setVideos(videos);
    }

    public static List<ChannelModel> parseChannelsList(JSONArray response) {
        // A null array yields null here, whereas AnalystsParser.parseAnalystList yields an empty
        // list; callers must check for null.
        if (response == null) {
            return null;
        }
        List<ChannelModel> channelslist = new ArrayList<>();
        // An element that is not a JSON object is logged under JSON_PARSER and skipped, so the
        // result can be shorter than the input array.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject channel_obj = response.getJSONObject(i);
                ChannelModel channel = new ChannelModel();
                parseChannelObject(channel_obj, channel);
                channelslist.add(channel);
            } catch (JSONException e) {
                MLog.e(JSON_PARSER, e);
            }
        }
        return channelslist;
    }
}
