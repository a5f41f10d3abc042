/*
 * Represents one video item with a thumbnail; all stored data sits in MediaModel, and this class
 * only fixes the article type and forwards its constructor arguments.
 */
package com.caltevan.cbn.models.media;

import com.caltevan.cbn.models.ChannelModel;

public class VideoModel extends MediaModel {

    public final static String ARTICLE_TYPE = "video-with-thumbnail";

    private static final long serialVersionUID = 1L;

    public VideoModel() {

    }

    public VideoModel(
            int id,
            String slug,
            String name,
            String desc,
            String creation_time,
            String thumbnail,
            String media_url,
            int comments_count,
            int shares_count,
            int favorites_count,
            boolean isFav,
            ChannelModel channelModel
    ) {
        // Moves media_url from after thumbnail to the end, where the parent constructor expects
        // it.
        super(
                id,
                slug,
                name,
                desc,
                creation_time,
                thumbnail,
                comments_count,
                shares_count,
                favorites_count,
                isFav,
                channelModel,
                media_url
        );
    }

    /**
     * Always ARTICLE_TYPE, regardless of any value set through the parent's setter.
     */
    @Override
    public String getArticle_type() {
        return ARTICLE_TYPE;
    }


    @Override
    public long getSerialversionuid() {
        return serialVersionUID;
    }

}
