/*
 * Serializable base bean for a category a video can belong to: id, title, a type string, whether
 * the user is subscribed, the newest video and a list of videos. A subclass may override getType
 * to return a fixed value in place of the stored field.
 */
package com.caltevan.cbn.models.categories;

import com.caltevan.cbn.models.media.MediaModel;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the categories (analysts, serials, securities companies) a video can belong to
 */
public class CategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int              id;
    private String           title;
    /**
     * A plain stored value here; SecuritiesCompanyModel's getType returns its constant instead.
     */
    private String           type;
    /**
     * False until setSubscribed runs.
     */
    private boolean          subscribed;
    private MediaModel       most_recent_video;
    private List<MediaModel> videos;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public boolean isSubscribed() { return subscribed; }

    public void setSubscribed(boolean subscribed) { this.subscribed = subscribed; }

    public MediaModel getMost_recent_video() { return most_recent_video; }

    public void setMost_recent_video(MediaModel most_recent_video) { this.most_recent_video = most_recent_video; }

    public void setVideos(List<MediaModel> videos) { this.videos = videos; }
}
