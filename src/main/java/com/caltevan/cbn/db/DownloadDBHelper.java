/*
 * Keeps records of downloaded media in the SQLite table "videos" of its own database file, one row
 * per media id, reached through one shared instance from getInstance. insertDownloadVideoModel
 * flattens a DownloadMediaModel into columns, including its category and channel fields, the
 * download id and the current time. The read methods turn rows back into models through
 * parseContentCursor, which rebuilds the nested category and channel objects. Each data method and
 * the parser run inside synchronized (this), so calls on the shared instance run one at a time.
 */
package com.caltevan.cbn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.DownloadMediaModel;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.models.categories.SerialModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBHelper extends SQLiteOpenHelper implements VideoDBHelper{

    private static final String DB_VIDEO_DOWNLOADS = "CBNVideoDownloads.db";
    private static final String DB_TABLE_DOWNLOADS = "videos";
    private static final String DOWNLOAD_ID = "download_id";
    private static final int DB_VIDEO_DOWNLOADS_VERSION = 6;

    /**
     * Built on the first getInstance call and kept in this static field; later calls return it
     * whatever context they pass.
     */
    private static DownloadDBHelper instance;

    /**
     * Only the first caller's context reaches the SQLiteOpenHelper constructor, because later
     * calls skip construction.
     */
    public static DownloadDBHelper getInstance(Context context) {
        if (instance == null){
            instance = new DownloadDBHelper(context);
        }
        return instance;
    }

    private DownloadDBHelper(Context context) {
        super(context, DB_VIDEO_DOWNLOADS, null, DB_VIDEO_DOWNLOADS_VERSION);//Context context, String name, SQLiteDatabase.CursorFactory factory, int version
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from id, the columns have no declared type, so SQLite keeps each value with the
        // type it was given. As integer primary key, id aliases the rowid, and that is what the
        // replace-on-conflict insert keys on.
        db.execSQL(
                "create table "+ DB_TABLE_DOWNLOADS +" ("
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

                        +", "+DOWNLOAD_ID
                        +")");
    }

    /**
     * Raising DB_VIDEO_DOWNLOADS_VERSION drops the table and builds it again empty, so every
     * stored download record is discarded rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ DB_TABLE_DOWNLOADS);
        onCreate(db);
    }

    public boolean insertDownloadVideoModel  (DownloadMediaModel videoObject)
    {
        synchronized (this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ID, videoObject.getId());
            contentValues.put(NAME, videoObject.getName());
            contentValues.put(DESC, videoObject.getDesc());
            contentValues.put(CREATION_TIME, videoObject.getCreation_time());
            contentValues.put(THUMBNAIL, videoObject.getThumbnail());
            contentValues.put(VIEWS, videoObject.getViews());
            contentValues.put(COMMENTS, videoObject.getComments());
            contentValues.put(SHARES, videoObject.getShares());
            // The boolean is stored as 1 or 0, and parseContentCursor turns it back by comparing
            // with 1.
            contentValues.put(FAVORITED, videoObject.isFavorite() ? 1 : 0);
            contentValues.put(MEDIA_URL, videoObject.getMedia_url());
            contentValues.put(ARTICLE_TYPE, videoObject.getArticle_type());
            contentValues.put(CATEGORY_TYPE, videoObject.getCategoryType());
            contentValues.put(CATEGORY_ID, videoObject.getCategoryId());
            contentValues.put(CATEGORY_NAME, videoObject.getCategoryTitle());
            contentValues.put(CHANNEL_ID, videoObject.getChannel_id());
            contentValues.put(CHANNEL_NAME, videoObject.getChannel_title());
            contentValues.put(CHANNEL_COLOR, videoObject.getChannel_theme_color());
            // The save time, not a value from the model, fills view_time. getAllVideos sorts on
            // it, so a record saved at 2000 ms is listed before one saved at 1000 ms.
            contentValues.put(VIEW_TIME, System.currentTimeMillis());
            // The download id is stored next to the media id so getVideoByDownloadId can find the
            // record from that id alone.
            contentValues.put(DOWNLOAD_ID, videoObject.getDownloadId());

            /**
             * SQLiteDatabase.insertWithOnConflict (String table,
             *         String nullColumnHack,
             *         ContentValues initialValues,
             *         int conflictAlgorithm)
             */
            db.insertWithOnConflict(DB_TABLE_DOWNLOADS,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            // Because of CONFLICT_REPLACE, saving id 7 a second time deletes the old row and
            // writes a new one with a fresh view_time. The row id the insert returns is not
            // checked, so true comes back in every case that reaches here.
            return true;
        }
    }

    /**
     * Returns the number of rows removed, 1 or 0, since id is the primary key. The id is unboxed
     * by Integer.toString, so it must not be null.
     */
    public Integer deleteVideoById (Integer id)
    {
        synchronized (this) {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.delete(DB_TABLE_DOWNLOADS,
                    ID + " = ? ",
                    new String[]{Integer.toString(id)});
        }
    }

    public void deleteAll()
    {
        synchronized (this) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(DB_TABLE_DOWNLOADS,
                    null,
                    null);
        }
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already be on a valid row
     * and must close the cursor itself. The only callers are the synchronized readers below, and
     * Java monitors are re-entrant, so taking the lock again here does not block.
     */
    private DownloadMediaModel parseContentCursor (Cursor res)
    {
        synchronized (this) {
            DownloadMediaModel downloadMediaModel = new DownloadMediaModel();
            downloadMediaModel.setId(res.getInt(res.getColumnIndex(VideoDBHelper.ID)));
            downloadMediaModel.setName(res.getString(res.getColumnIndex(VideoDBHelper.NAME)));
            downloadMediaModel.setDesc(res.getString(res.getColumnIndex(VideoDBHelper.DESC)));
            downloadMediaModel.setCreation_time(res.getString(res.getColumnIndex(VideoDBHelper.CREATION_TIME)));
            downloadMediaModel.setThumbnail(res.getString(res.getColumnIndex(VideoDBHelper.THUMBNAIL)));
            downloadMediaModel.setViews(res.getInt(res.getColumnIndex(VideoDBHelper.VIEWS)));
            downloadMediaModel.setComments(res.getInt(res.getColumnIndex(VideoDBHelper.COMMENTS)));
            downloadMediaModel.setShares(res.getInt(res.getColumnIndex(VideoDBHelper.SHARES)));
            downloadMediaModel.setFavorite(res.getShort(res.getColumnIndex(VideoDBHelper.FAVORITED)) == 1 ? true : false);
            downloadMediaModel.setMediaUrl(res.getString(res.getColumnIndex(VideoDBHelper.MEDIA_URL)));
            downloadMediaModel.setArticle_type(res.getString(res.getColumnIndex(VideoDBHelper.ARTICLE_TYPE)));
            downloadMediaModel.setDownloadId(res.getLong(res.getColumnIndex(DOWNLOAD_ID)));

            String categoryType = res.getString(res.getColumnIndex(VideoDBHelper.CATEGORY_TYPE));
            // A null or empty category_type leaves the model without a category. "analyst" and
            // "securities-company" each pick their own model type, and any other non-empty value
            // gives a SerialModel.
            if (!TextUtils.isEmpty(categoryType)) {
                CategoryModel categoryModel;
                if ("analyst".equals(categoryType)) {
                    categoryModel = new AnalystModel();
                } else if ("securities-company".equals(categoryType)) {
                    categoryModel = new SecuritiesCompanyModel();
                } else {
                    categoryModel = new SerialModel();
                }
                categoryModel.setId(res.getInt(res.getColumnIndex(VideoDBHelper.CATEGORY_ID)));
                categoryModel.setTitle(res.getString(res.getColumnIndex(VideoDBHelper.CATEGORY_NAME)));
                downloadMediaModel.setCategory(categoryModel);
            }

            int channelId = res.getInt(res.getColumnIndex(VideoDBHelper.CHANNEL_ID));
            // A channel is attached only when the stored channel id is 0 or more; a stored -1, for
            // example, leaves the model without one.
            if (channelId >= 0) {
                ChannelModel channel = new ChannelModel();
                channel.setId(channelId);
                channel.setTitle(res.getString(res.getColumnIndex(VideoDBHelper.CHANNEL_NAME)));
                channel.setTheme_color(res.getString(res.getColumnIndex(VideoDBHelper.CHANNEL_COLOR)));
                downloadMediaModel.setChannel(channel);
            }

            return downloadMediaModel;
        }
    }
    /**
     * Returns rows newest first, ordered by view_time descending, that is, by when each was last
     * saved. An empty table gives an empty list, because isAfterLast is already true after
     * moveToFirst.
     */
    public List<DownloadMediaModel> getAllVideos() {
        synchronized (this) {
            List<DownloadMediaModel> videoList = new ArrayList<>();
            DownloadMediaModel downloadMediaModel;

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor res = db.query(DB_TABLE_DOWNLOADS, null, null, null, null, null, VIEW_TIME + " DESC");
            res.moveToFirst();

            while (res.isAfterLast() == false) {

                downloadMediaModel = parseContentCursor(res);
                videoList.add(downloadMediaModel);
                res.moveToNext();
            }

            res.close();
            return videoList;
        }
    }

    /**
     * Returns null when no row has this id; the cursor is closed on both paths before returning.
     */
    public DownloadMediaModel getVideoById(int videoId) {
        synchronized (this) {
            DownloadMediaModel downloadMediaModel = null;
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor res = db.query(DB_TABLE_DOWNLOADS, null, VideoDBHelper.ID + "=" + videoId, null, null, null, null);

            res.moveToFirst();
            if (res.isAfterLast() == false) {
                downloadMediaModel = parseContentCursor(res);
                res.close();
            } else {
                res.close();
            }

            return downloadMediaModel;
        }
    }

    /**
     * Does the same lookup as getVideoById but on the download_id column. If several rows shared a
     * download id, only the first one the cursor returns is parsed.
     */
    public DownloadMediaModel getVideoByDownloadId(long downloadId) {
        synchronized (this) {
            DownloadMediaModel downloadMediaModel = null;
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor res = db.query(DB_TABLE_DOWNLOADS, null, DOWNLOAD_ID + "=" + downloadId, null, null, null, null);

            res.moveToFirst();
            if (res.isAfterLast() == false) {
                downloadMediaModel = parseContentCursor(res);
                res.close();
            } else {
                res.close();
            }

            return downloadMediaModel;
        }
    }
}
