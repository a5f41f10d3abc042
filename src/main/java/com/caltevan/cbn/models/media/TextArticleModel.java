/*
 * Represents one text article without a thumbnail; all fields and accessors live in MediaModel,
 * and this class only supplies a constant article type and a constructor that forwards its
 * arguments.
 */
package com.caltevan.cbn.models.media;

import com.caltevan.cbn.models.ChannelModel;

public class TextArticleModel extends MediaModel {

    public final static String ARTICLE_TYPE = "text-without-thumbnail";

    private static final long serialVersionUID = 1L;

    public TextArticleModel() {

    }

    public TextArticleModel(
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
        // The parent wants media_url last, after channelModel, so the arguments are passed in a
        // different order than received.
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
     * Ignores the article_type field and always answers with ARTICLE_TYPE.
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
