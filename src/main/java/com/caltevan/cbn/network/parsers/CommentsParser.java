/*
 * Parses comment and reply JSON. parseComment fills the fields shared by both, with UserParser for
 * the author and MediaParser for an attached video; parseReply runs it and then adds the reply
 * target. The list methods apply these to each element and skip those that fail.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.CommentModel;
import com.caltevan.cbn.models.ReplyModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsParser implements NetworkInterface {

    public static final String IN_REPLY_TO = "in_reply_to";
    // Properties
    public static final String TEXT = "text";
    public static final String VIDEO_CHANNEL = "video_channel";
    public static final String AUTHOR = "author";
    public static final String REPLY_COUNT = "reply_count";

    /**
     * Null input leaves the comment untouched.
     */
    public static void parseComment(JSONObject obj, CommentModel comment) {
        if (obj == null || comment == null)
            return;

        comment.setId(JsonUtils.getInt(obj, ID));
        comment.setText(JsonUtils.getString(obj, TEXT));
        comment.setCreationTime(JsonUtils.getString(obj, CREATION_TIME));

        // The author object is looked up and passed to UserParser even when the author key may be
        // absent.
        comment.setAuthor(UserParser.parseUser(JsonUtils.getJsonObject(obj, AUTHOR)));
        // The video is set only when the key exists; otherwise any video already on the comment
        // stays as it was.
        if (obj.has(VIDEO)) {
            MediaModel video = MediaParser.parseMediaModel(JsonUtils.getJsonObject(obj, VIDEO));
            comment.setVideo(video);
        }
        comment.setReplyCount(JsonUtils.getInt(obj, REPLY_COUNT));
    }

    public static void parseReply(JSONObject obj, ReplyModel reply) {
        // ReplyModel is passed as a CommentModel, so the shared fields are filled first and only
        // in_reply_to is added after the null check.
        parseComment(obj, reply);
        if (obj == null || reply == null)
            return;
        reply.setInReplyTo(JsonUtils.getInt(obj, IN_REPLY_TO));
    }

    /**
     * The array must not be null; elements that are not JSON objects are logged and skipped.
     */
    public static List<CommentModel> parseCommentsList(JSONArray response) {
        List<CommentModel> lst = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                CommentModel comment = new CommentModel();
                parseComment(obj, comment);
                lst.add(comment);
            } catch (JSONException e) {
                MLog.e(JSON_PARSER, e);
            }
        }
        return lst;
    }

    /**
     * Builds one ReplyModel per valid element through parseReply, with the same skip-and-log
     * handling as parseCommentsList.
     */
    public static List<ReplyModel> parseReplyList(JSONArray response) {
        List<ReplyModel> lst = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                ReplyModel reply = new ReplyModel();
                parseReply(obj, reply);
                lst.add(reply);
            } catch (JSONException e) {
                MLog.e(JSON_PARSER, e);
            }
        }
        return lst;
    }

}
