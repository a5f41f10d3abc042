/*
 * Column names shared by DownloadDBHelper and VideoHistoryDBHelper. Both implement this interface
 * so they can build, write and read their tables with the same constants, unqualified.
 */
package com.caltevan.cbn.db;

public interface VideoDBHelper {

    String ID = "id";
    String NAME = "name";
    String DESC = "description";
    String CREATION_TIME = "creation_time";
    String THUMBNAIL = "thumbnail";
    String VIEWS = "views";
    String COMMENTS = "comments";
    String SHARES = "shares";
    String FAVORITED = "favorited";
    String MEDIA_URL = "media_url";
    String ARTICLE_TYPE = "article_type";

    String CATEGORY_TYPE = "category_type";
    String CATEGORY_ID = "category_id";
    String CATEGORY_NAME = "cateory_name";

    String CHANNEL_ID = "channel_id";
    String CHANNEL_NAME = "channel_name";
    String CHANNEL_COLOR = "channel_type";

    String VIEW_TIME = "view_time";

}
