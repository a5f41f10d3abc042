/*
 * Holds one comment with its author, the video it belongs to and its reply count. The derived
 * getters reach into the author and video so that callers get an id, name or channel detail
 * without checking for null themselves.
 */
package com.caltevan.cbn.models;

import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.models.media.MediaModel;

public class CommentModel {
    private int       id;
    private String    text;
    private UserModel author;
    private String    creation_time;
    private MediaModel video;
    private int       reply_count;

    public CommentModel() {}

    public CommentModel(int id, String text, UserModel author, String creation_time, MediaModel video, int reply_count) {
        this.id = id;
        this.text = text;
        this.author = author;
        this.creation_time = creation_time;
        this.video = video;
        this.reply_count = reply_count;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public UserModel getAuthor() { return author; }

    public void setAuthor(UserModel author) { this.author = author; }

    /**
     * With no author it yields Constants.INVALID_ID rather than throwing, so callers compare
     * against that constant instead of testing for null.
     */
    public int getAuthorId() { return author == null ? Constants.INVALID_ID : author.getId(); }

    public String getAuthorName() { return author == null ? null : author.getUsername(); }

    public String getCreationTime() { return creation_time; }

    public void setCreationTime(String creation_time) { this.creation_time = creation_time; }

    public MediaModel getVideo() { return video; }

    public void setVideo(MediaModel video) { this.video = video; }

    /**
     * Like getAuthorId, a missing video gives Constants.INVALID_ID; the name and channel getters
     * below give null in the same case.
     */
    public int getVideoId() { return video == null ? Constants.INVALID_ID : video.getId(); }

    public String getVideoName() { return video == null ? null : video.getName(); }

    public String getChannelTitle() { return video == null ? null : video.getChannel_title(); }

    public String getChannelThemeColor() { return video == null ? null : video.getChannel_theme_color(); }

    public int getReplyCount() { return reply_count; }

    public void setReplyCount(int reply_count) { this.reply_count = reply_count; }
}
