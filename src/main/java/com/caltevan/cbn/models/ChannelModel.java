/*
 * Holds a channel's identity, display colours and icons, type string, subscriber count, pinned
 * flag and video list as a serializable bean. The nested ChannelType enum maps a type string to a
 * constant by comparing it, ignoring case, against each constant's stored value.
 */
package com.caltevan.cbn.models;

import com.caltevan.cbn.models.media.MediaModel;

import java.io.Serializable;
import java.util.List;

/**
 * Class used to represent the basic attributes of a channel
 */
public class ChannelModel implements Serializable {
    /**
     * Fixed so that serialized channels stay readable as long as the field layout stays
     * compatible.
     */
    private static final long    serialVersionUID = 7768334172634424464L;
    private              int     id;
    private              String  title;
    private              String  theme_color;
    private              String  icon_color;
    private              String  icon_grey;
    private              String  type;
    private              int     users_subscribed;
    private              boolean on_top;
    private List<MediaModel> videos;

    public ChannelModel() {}

    /**
     * Leaves videos null, users_subscribed at 0 and on_top false; callers that list videos must
     * set them later.
     */
    public ChannelModel(String type, int id, String title, String theme_color) {
        this.title = title;
        this.theme_color = theme_color;
        this.type = type;
        this.id = id;
    }

    /**
     * Unlike the other constructor, this leaves type null, so a channel built here has no type
     * until setType is called.
     */
    public ChannelModel(int id, String title, String theme_color, List<MediaModel> videos) {
        this.title = title;
        this.theme_color = theme_color;
        this.id = id;
        this.videos = videos;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getTheme_color() { return theme_color; }

    public void setTheme_color(String theme_color) { this.theme_color = theme_color; }

    public String getIcon_grey() { return icon_grey; }

    public void setIcon_grey(String icon_gey) { this.icon_grey = icon_gey; }

    public String getIcon_color() { return icon_color; }

    public void setIcon_color(String icon_color) { this.icon_color = icon_color; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public int getUsers_subscribed() { return users_subscribed; }

    public void setUsers_subscribed(int users_subscribed) { this.users_subscribed = users_subscribed; }

    public boolean isOn_top() { return on_top; }

    public void setOn_top(boolean on_top) { this.on_top = on_top; }

    public List<MediaModel> getVideos() { return videos; }

    public void setVideos(List<MediaModel> videos) { this.videos = videos; }

    public static long getSerialversionuid() { return serialVersionUID; }

    public enum ChannelType {
        STOCKS("stocks"),
        TOPICS("topics"),
        ANALYSTS("analysts"),
        SECURITY_COMPANIES("securities-companies"),
        NORMAL("normal"),
        MORE("more");

        /**
         * The lower-case value compared against in getChannelType; for SECURITY_COMPANIES it is
         * "securities-companies", not the constant's name.
         */
        final String type;

        ChannelType(String type) {
            this.type = type;
        }

        public String getValue() {
            return type;
        }

        /**
         * Tests each constant in turn through the String overload of equals, so "Stocks" gives
         * STOCKS and "SECURITIES-COMPANIES" gives SECURITY_COMPANIES; a null or unmatched value
         * falls through to NORMAL. This is an instance method, so it needs some constant to be
         * called on, and the result does not depend on which one.
         */
        public ChannelType getChannelType(String value) {
            return STOCKS.equals(value) ? STOCKS :
                    TOPICS.equals(value) ? TOPICS :
                            ANALYSTS.equals(value) ? ANALYSTS :
                                    SECURITY_COMPANIES.equals(value) ? SECURITY_COMPANIES :
                                            MORE.equals(value) ? MORE :
                                                    NORMAL;
        }

        /**
         * Overloads rather than overrides Object.equals; equalsIgnoreCase returns false for null,
         * so null never matches.
         */
        public boolean equals(String value) {
            return type.equalsIgnoreCase(value);
        }
    }
}
