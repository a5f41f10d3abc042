/*
 * Records media the user has watched in the table videohistory of its own SQLite database, one row
 * per media id with the time it was last saved. insertVideoHistoryItem flattens a MediaModel, with
 * its category and channel fields, into columns. getAllVideoHistory reads the rows back newest
 * first, asks MediaModelFactory for a model matching the stored article_type, fills it, and
 * rebuilds the category and channel objects. Each caller constructs its own helper, and no method
 * takes a lock.
 */
package com.caltevan.cbn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.caltevan.cbn.factories.MediaModelFactory;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.models.categories.SerialModel;
import com.caltevan.cbn.models.media.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryDBHelper extends SQLiteOpenHelper implements VideoDBHelper{

    private static final String DB_VIDEO_HISTORY = "CBNVideoHistory.db";
    private static final String DB_TABLE_VIDEO_HISTORY = "videohistory";
    /**
     * Holds the same text as the interface's VIEW_TIME, which this field hides inside the class,
     * so the column name does not change.
     */
    private static final String VIEW_TIME = "view_time";

    private static final int DB_VIDEO_HISTORY_VERSION = 6;

    public VideoHistoryDBHelper(Context context)
    {
        super(context, DB_VIDEO_HISTORY, null, DB_VIDEO_HISTORY_VERSION);//Context context, String name, SQLiteDatabase.CursorFactory factory, int version
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Has the same columns as the downloads table minus download_id. Only id has a declared
        // type, and as integer primary key it is what the replace in insertVideoHistoryItem keys
        // on.
        db.execSQL(
                "create table "+ DB_TABLE_VIDEO_HISTORY +" ("
                        +ID+" integer primary key"

                        +", "+NAME

                        +", "+DESC

                        +", "+CREATION_TIME

                        +", "+THUMBNAIL

                        +", "+VIEWS

                        +", "+COMMENTS

                        +", "+SHARES

                        +", "+FAVORITED

                        +", "+MEDIA_URL

                        +", "+ARTICLE_TYPE

                        +", "+CATEGORY_TYPE

                        +", "+CATEGORY_ID

                        +", "+CATEGORY_NAME

                        +", "+CHANNEL_ID

                        +", "+CHANNEL_NAME

                        +", "+CHANNEL_COLOR

                        +", "+VIEW_TIME

                        +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VIDEO_HISTORY_VERSION drops the table and recreates it empty, so the whole
        // history is discarded rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS "+ DB_TABLE_VIDEO_HISTORY);
        onCreate(db);
    }

    public boolean insertVideoHistoryItem (MediaModel mediaObject) throws ClassNotFoundException {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, mediaObject.getId());
        contentValues.put(NAME, mediaObject.getName());
        contentValues.put(DESC, mediaObject.getDesc());
        contentValues.put(CREATION_TIME, mediaObject.getCreation_time());
        contentValues.put(THUMBNAIL, mediaObject.getThumbnail());
        contentValues.put(VIEWS, mediaObject.getViews());
        contentValues.put(COMMENTS, mediaObject.getComments());
        contentValues.put(SHARES, mediaObject.getShares());
        // Stored as 1 or 0; getAllVideoHistory reads it back by comparing with 1.
        contentValues.put(FAVORITED, mediaObject.isFavorite() ? 1 : 0);
        contentValues.put(MEDIA_URL, mediaObject.getMedia_url());
        contentValues.put(ARTICLE_TYPE, mediaObject.getArticle_type());
        contentValues.put(CATEGORY_TYPE, mediaObject.getCategoryType());
        contentValues.put(CATEGORY_ID, mediaObject.getCategoryId());
        contentValues.put(CATEGORY_NAME, mediaObject.getCategoryTitle());
        contentValues.put(CHANNEL_ID, mediaObject.getChannel_id());
        contentValues.put(CHANNEL_NAME, mediaObject.getChannel_title());
        contentValues.put(CHANNEL_COLOR, mediaObject.getChannel_theme_color());
        // The time of saving is what orders the history. Watching the item with id 7 again
        // replaces its row with a new view_time, which moves it to the front of
        // getAllVideoHistory.
        contentValues.put(VIEW_TIME, System.currentTimeMillis());

        db.insertWithOnConflict(DB_TABLE_VIDEO_HISTORY,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // The row id from the insert is not checked, so true comes back in every case that reaches
        // here.
        return true;
    }

    /**
     * Returns how many rows were removed, 1 or 0, since id is the primary key. A null id fails
     * when it is unboxed.
     */
    public Integer deleteVideoHistoryIteem (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DB_TABLE_VIDEO_HISTORY,
                ID + " = ? ",
                new String[] { Integer.toString(id) });
    }

    public void deleteAll()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DB_TABLE_VIDEO_HISTORY,
                null,
                null);
    }

    public List<MediaModel> getAllVideoHistory() throws ClassNotFoundException {
        List<MediaModel> videoList = new ArrayList<>();
        MediaModel mediaModel;

        SQLiteDatabase db = this.getReadableDatabase();

        // Rows are ordered by view_time descending. An empty table gives an empty list, because
        // isAfterLast is already true after moveToFirst.
        Cursor res =  db.query(DB_TABLE_VIDEO_HISTORY, null, null, null, null, null, VIEW_TIME + " DESC");
        res.moveToFirst();

        String article_type;
        while(res.isAfterLast() == false){

            article_type = res.getString(res.getColumnIndex(ARTICLE_TYPE));
            // The stored article_type decides which MediaModel the factory returns, and the same
            // value is set back on the model below.
            mediaModel = MediaModelFactory.instanceMediaModel(article_type);
            mediaModel.setId(res.getInt(res.getColumnIndex(ID)));
            mediaModel.setName(res.getString(res.getColumnIndex(NAME)));
            mediaModel.setDesc(res.getString(res.getColumnIndex(DESC)));
            mediaModel.setCreation_time(res.getString(res.getColumnIndex(CREATION_TIME)));
            mediaModel.setThumbnail(res.getString(res.getColumnIndex(THUMBNAIL)));
            mediaModel.setViews(res.getInt(res.getColumnIndex(VIEWS)));
            mediaModel.setComments(res.getInt(res.getColumnIndex(COMMENTS)));
            mediaModel.setShares(res.getInt(res.getColumnIndex(SHARES)));
            mediaModel.setFavorite(res.getShort(res.getColumnIndex(FAVORITED)) == 1);
            // Unlike the downloads reader, this restores the saved view time onto the model.
            mediaModel.setViewTime(res.getLong(res.getColumnIndex(VIEW_TIME)));
            mediaModel.setMediaUrl(res.getString(res.getColumnIndex(MEDIA_URL)));
            mediaModel.setArticle_type(article_type);

            String categoryType = res.getString(res.getColumnIndex(CATEGORY_TYPE));
            // A null or empty category_type means no category. "analyst" and "securities-company"
            // get their own models, and any other non-empty value gets a SerialModel.
            if (!TextUtils.isEmpty(categoryType)) {
                CategoryModel categoryModel;
                if ("analyst".equals(categoryType)) {
                    categoryModel = new AnalystModel();
                } else if ("securities-company".equals(categoryType)) {
                    categoryModel = new SecuritiesCompanyModel();
                } else {
                    categoryModel = new SerialModel();
                }
                categoryModel.setId(res.getInt(res.getColumnIndex(CATEGORY_ID)));
                categoryModel.setTitle(res.getString(res.getColumnIndex(CATEGORY_NAME)));
                mediaModel.setCategory(categoryModel);
            }

            int channelId = res.getInt(res.getColumnIndex(CHANNEL_ID));
            // Only a channel id of 0 or more attaches a channel; a stored -1 leaves the model
            // without one.
            if (channelId >= 0) {
                ChannelModel channel = new ChannelModel();
                channel.setId(channelId);
                channel.setTitle(res.getString(res.getColumnIndex(CHANNEL_NAME)));
                channel.setTheme_color(res.getString(res.getColumnIndex(CHANNEL_COLOR)));
                mediaModel.setChannel(channel);
            }

            videoList.add(mediaModel);
            res.moveToNext();
        }
        res.close();
        return videoList;
    }
    /**
     * Deletes every history row, as deleteAll does, but also returns the result of delete.
     */
    public int clearDB()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int res = db.delete(DB_TABLE_VIDEO_HISTORY , null, null);
        return res;
    }
}
