/*
 * Serializable holder for one media item: identity, text, counts, favourite flag, URLs, channel,
 * category and topic.
 */
package com.caltevan.cbn.models.media;

import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.TopicModel;
import com.caltevan.cbn.models.categories.CategoryModel;

import java.io.Serializable;

public class MediaModel implements Serializable {

    /**
     * Plain constants; nothing in this class reads them.
     */
    public static final String TYPE_BIG = "big";

    public static final String TYPE_SMALL = "small";

    private static final long serialVersionUID = 1L;

    /**
     * The twelve-argument constructor sets id through channel and media_url; category, views,
     * topic, type, article_type and viewTime keep their defaults until their setters are called.
     */
    private int id;
    private String slug;
    private String name;
    private String desc;
    private String creation_time;
    private CategoryModel category;
    private ChannelModel channel;
    private String thumbnail;
    private int views;
    /**
     * A count of comments, not the comments themselves; the constructor fills it from
     * comments_count.
     */
    private int comments;
    private int shares;
    private int users_favorited;
    private boolean favorite;
    private String media_url;
    private TopicModel topic;
    private String type;
    private String article_type;
    private long viewTime;

    public MediaModel() {

    }

    /**
     * Takes media_url last, while every subclass constructor takes it after thumbnail and reorders
     * it when calling here.
     */
    public MediaModel(
            int id,
            String slug,
            String name,
            String desc,
            String creation_time,
            String thumbnail,
            int comments_count,
            int shares_count,
            int favorites_count,
            boolean isFav,
            ChannelModel channelModel,
            String media_url
    ) {
        this.id = id;
        this.slug = slug;
        this.name = name;
        this.desc = desc;
        this.creation_time = creation_time;
        this.thumbnail = thumbnail;
        this.comments = comments_count;
        this.shares = shares_count;
        this.users_favorited = favorites_count;
        this.favorite = isFav;
        this.channel = channelModel;
        this.media_url = media_url;
    }

    public TopicModel getTopic() {
        return topic;
    }

    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    /**
     * Falls back to 0 when no topic is set, unlike getCategoryId and getChannel_id, which fall
     * back to Constants.INVALID_ID.
     */
    public int getTopicId() {
        return (topic == null) ? 0 : topic.getId();
    }

    /**
     * An empty string, never null, when there is no topic; getCategoryType and getCategoryTitle
     * follow the same rule.
     */
    public String getTopicTitle() {
        return (topic == null) ? "" : topic.getTitle();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategoryType() {
        return (category == null) ? "" : category.getType();
    }

    public int getCategoryId() {
        return (category == null) ? Constants.INVALID_ID : category.getId();
    }

    public String getCategoryTitle() {
        return (category == null) ? "" : category.getTitle();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public CategoryModel getCategory() {
        return category;
    }

    /**
     * CategoriesParser calls this on a category's most recent video, so getCategoryId,
     * getCategoryTitle and getCategoryType on that video then read from its parent category.
     */
    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    public ChannelModel getChannel() {
        return channel;
    }

    public void setChannel(ChannelModel channel) {
        this.channel = channel;
    }

    /**
     * Reads through the channel object rather than a stored id, so it changes as soon as
     * setChannel is called.
     */
    public int getChannel_id() {
        return (channel == null) ? Constants.INVALID_ID : channel.getId();
    }

    /**
     * Unlike the topic and category title getters, this returns null, not an empty string, when no
     * channel is set; getChannel_theme_color does the same.
     */
    public String getChannel_title() {
        return (channel == null) ? null : channel.getTitle();
    }

    public String getChannel_theme_color() {
        return (channel == null) ? null : channel.getTheme_color();
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments_count) {
        this.comments = comments_count;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares_count) {
        this.shares = shares_count;
    }

    public int getUsers_favorited() {
        return users_favorited;
    }

    public void setUsers_favorited(int favorites_count) {
        this.users_favorited = favorites_count;
    }

    /**
     * Each subclass overrides this to return its own serialVersionUID constant.
     */
    public long getSerialversionuid() {
        return serialVersionUID;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean isFav) {
        this.favorite = isFav;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMediaUrl(String media_url) {
        this.media_url = media_url;
    }

    /**
     * Only plain MediaModel instances return this field; each subclass overrides the getter to
     * return its fixed ARTICLE_TYPE.
     */
    public String getArticle_type() {
        return article_type;
    }

    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public long getViewTime() {
        return viewTime;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }
}
