/*
 * Drives the system DownloadManager for app update APKs and media downloads. Each media download
 * is tied to a DownloadDBHelper row that stores the media model with its download id. Starting a
 * media download enqueues it and inserts that row. Lookups go both ways: from a media id through
 * the row to the download, or from DownloadManager cursor rows back to stored models, which are
 * then filled with live status and byte counts. Pausing and resuming write the download provider's
 * control column directly. Restarting removes the old download and its row before enqueuing again.
 */
package com.caltevan.cbn.controllers;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.caltevan.cbn.R;
import com.caltevan.cbn.db.DownloadDBHelper;
import com.caltevan.cbn.models.DownloadMediaModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadController {
    /**
     * Cached from the first context passed; later calls reuse it whatever context they pass.
     */
    private static DownloadManager manager;

    public static DownloadManager getDownloadManager(Context context) {
        if (manager == null) {
            manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return manager;
    }

    /**
     * Does nothing for a null context. No DB row is inserted, so this download never shows up in
     * getDownloads or getDownloadVideo.
     */
    public static void startUpdateDownload(Context context, String url) {
        if (context != null) {
            MLog.d("DownloadManager", url);
            DownloadManager.Request request =
                    new DownloadManager.Request(Uri.parse(url));

            PreferencesController preferencesController = PreferencesController.getInstance(context);

            request.setTitle(context.getString(R.string.str_update_download_title));
            request.setDescription(context.getString(R.string.str_update_download_message));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Follows the user's cellular preference; when it is false, DownloadManager waits for
            // an unmetered network.
            request.setAllowedOverMetered(preferencesController.getIsCellularAllowed());

            request.setDestinationInExternalFilesDir(context,
                    "CBN", "update_apk");

            DownloadManager manager = getDownloadManager(context);
            manager.enqueue(request);
        }
    }

    /**
     * Does nothing if the context or model is null. The file goes under CBN in the app's external
     * files directory; for example, media id 42 is saved as media_data/42.
     */
    public static void startDownload(Context context, String url, final MediaModel mediaModel) {

        if (context != null && mediaModel != null) {
            MLog.d("DownloadManager", url);
            DownloadManager.Request request =
                    new DownloadManager.Request(Uri.parse(url));

            PreferencesController preferencesController = PreferencesController.getInstance(context);

            request.setDescription(mediaModel.getDesc());
            request.setTitle(mediaModel.getName());
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(preferencesController.getIsCellularAllowed());
            request.setDestinationInExternalFilesDir(context,
                    "CBN", "media_data/"+mediaModel.getId());


            DownloadManager manager = getDownloadManager(context);
            // The id returned by enqueue is stored in the DB with a DownloadMediaModel built from
            // the media model. Every media-id lookup below depends on this row.
            long downloadVideoId = manager.enqueue(request);
            DownloadDBHelper dbHelper = DownloadDBHelper.getInstance(context);
            DownloadMediaModel videoModel = new DownloadMediaModel(mediaModel);
            videoModel.setDownloadId(downloadVideoId);
            dbHelper.insertDownloadVideoModel(videoModel);
        }
    }

    public static void resumeDownload(Context context, int downloadId) {
        setDownloadControl(context, downloadId, 0);
    }

    public static void pauseDownload(Context context, int downloadId) {
        setDownloadControl(context, downloadId, 1);
    }

    /**
     * The public DownloadManager has no pause. The download provider's row for this app's download
     * takes it in its "control" column: 1 pauses, 0 runs.
     */
    private static void setDownloadControl(Context context, int downloadId, int control) {
        ContentValues values = new ContentValues();
        values.put("control", control);
        context.getContentResolver().update(ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), downloadId), values, null, null);
    }

    /**
     * Only paused or failed downloads are re-enqueued: the old download and its DB row are removed,
     * then startDownload enqueues a new download and inserts its row. Other statuses are ignored.
     */
    public static void restartDownload(Context context, int downloadId) {
        // Takes a DownloadManager id, but removeDownload takes the model's media id. startDownload
        // gets the URI read back from the DownloadManager row, so the file is fetched from the
        // same address again.
        DownloadMediaModel downloadModel = getDownloadVideo(context, downloadId);
        if (downloadModel != null) {
            // Both cases do the same; running, pending and successful downloads are left as they
            // are.
            switch (downloadModel.getDownloadStatus()) {
                case DownloadManager.STATUS_PAUSED:
                    DownloadController.removeDownload(context, downloadModel.getId());
                    DownloadController.startDownload(context, downloadModel.getUri(), downloadModel);
                    break;
                case DownloadManager.STATUS_FAILED:
                    DownloadController.removeDownload(context, downloadModel.getId());
                    DownloadController.startDownload(context, downloadModel.getUri(), downloadModel);
                    break;
            }
        }
    }

    /**
     * Returns null for a DownloadManager row with no matching DB row, such as an update APK
     * download, so callers can skip it. Otherwise the stored model gets the row's URI, status and
     * byte counts.
     */
    private static DownloadMediaModel parseDownloadVideoModel(Cursor cursor, DownloadDBHelper dbHelper) {

        DownloadMediaModel result = null;

        long cursor_download_id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadMediaModel downloadVideoModel = dbHelper.getVideoByDownloadId(cursor_download_id);
        if (downloadVideoModel != null) {
            String cursor_download_uri =
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            downloadVideoModel.setUri(cursor_download_uri);

            int cursor_status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            downloadVideoModel.setDownloadStatus(cursor_status);

            long cursor_bytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            downloadVideoModel.setDownloadedBytes(cursor_bytes);

            long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            downloadVideoModel.setTotalBytes(totalBytes);

            result = downloadVideoModel;
        }

        return result;
    }

    /**
     * Refreshes status and byte counts on the given model from its DownloadManager row. If that
     * row no longer exists, the model is left unchanged. The cursor is closed on both branches.
     */
    public static void updateDownloadData(Context context, DownloadMediaModel downloadMediaModel) {
        if (downloadMediaModel != null) {
            DownloadManager manager = getDownloadManager(context);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadMediaModel.getDownloadId());
            final Cursor cursor = manager.query(query);
            cursor.moveToFirst();
            // On an empty cursor moveToFirst fails and isAfterLast is true, so this branch is
            // skipped.
            if (!cursor.isAfterLast()) {// Check if cursor empty
                int cursor_status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                downloadMediaModel.setDownloadStatus(cursor_status);

                long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                downloadMediaModel.setTotalBytes(totalBytes);

                long cursor_bytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                downloadMediaModel.setDownloadedBytes(cursor_bytes);

                cursor.close();
            } else {
                cursor.close();
            }
        }
    }

    /**
     * The filter on one DownloadManager id gives at most one row. Null is returned if the id is
     * unknown or has no DB row.
     */
    public static DownloadMediaModel getDownloadVideo(Context context, int downloadId) {
        DownloadMediaModel result = null;

        DownloadDBHelper dbHelper = DownloadDBHelper.getInstance(context);

        DownloadManager manager = getDownloadManager(context);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        final Cursor cursor = manager.query(query);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            DownloadMediaModel cursor_download_model = parseDownloadVideoModel(cursor, dbHelper);
            if (cursor_download_model != null) {
                result = cursor_download_model;
                break;
            } else {
                cursor.moveToNext();
            }
        }

        cursor.close();
        return result;
    }

    /**
     * Queries all DownloadManager rows with no filter and keeps only those with a DB row, in
     * cursor order. When nothing matches, the result is an empty list, not null.
     */
    public static List<DownloadMediaModel> getDownloads(Context context) {

        DownloadDBHelper dbHelper = DownloadDBHelper.getInstance(context);

        DownloadManager manager = getDownloadManager(context);
        List<DownloadMediaModel> result = new ArrayList<>();

        DownloadManager.Query query = new DownloadManager.Query();
        final Cursor cursor = manager.query(query);
        cursor.moveToFirst();

        // Each branch advances the cursor, so the loop ends after the last row.
        while (!cursor.isAfterLast()) {

            DownloadMediaModel cursor_download_item = parseDownloadVideoModel(cursor, dbHelper);
            if (cursor_download_item != null) {
                result.add(cursor_download_item);
                cursor.moveToNext();
            } else {
                cursor.moveToNext();
                continue;
            }
        }

        cursor.close();
        return result;
    }

    /**
     * videoId is the media id used in the DB. DownloadManager gives a URI only for a successfully
     * finished download, so null also covers downloads that are running, paused or failed.
     */
    public static Uri getVideoDownloadURI(Context context, int videoId) {
        Uri uri = null;
        DownloadDBHelper dbHelper = DownloadDBHelper.getInstance(context);
        DownloadMediaModel videoModel = dbHelper.getVideoById(videoId);
        if (videoModel != null) {
            long download_id_from_db = videoModel.getDownloadId();
            DownloadManager manager = getDownloadManager(context);
            uri = manager.getUriForDownloadedFile(download_id_from_db);
        }

        return uri;
    }

    /**
     * True only for a finished file; a download still in progress gives false.
     */
    public static boolean isVideoDownloaded(Context context, int videoId) {
        Uri uri = getVideoDownloadURI(context, videoId);
        return uri != null;
    }

    /**
     * Matches only STATUS_RUNNING, so pending or paused downloads report false even though they
     * have a DB row.
     */
    public static boolean isVideoDownloading(Context context, int videoId) {

        DownloadDBHelper dbHelper = DownloadDBHelper.getInstance(context);
        DownloadMediaModel videoModel = dbHelper.getVideoById(videoId);
        if (videoModel == null) {
            return false;
        } else {
            long download_id_from_db = videoModel.getDownloadId();
            DownloadManager manager = getDownloadManager(context);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(download_id_from_db);
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            final Cursor cursor = manager.query(query);

            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * True as soon as a DB row exists, whatever the download's state.
     */
    public static boolean isVideoAdded(Context context, int videoId) {
        DownloadDBHelper dbHelper = DownloadDBHelper.getInstance(context);
        DownloadMediaModel videoModel = dbHelper.getVideoById(videoId);
        return videoModel != null;
    }

    /**
     * An unknown media id does nothing.
     */
    public static void removeDownload(Context context, int videoId) {
        DownloadDBHelper dbHelper = DownloadDBHelper.getInstance(context);
        DownloadMediaModel videoModel = dbHelper.getVideoById(videoId);
        if (videoModel != null) {
            long download_id = videoModel.getDownloadId();
            DownloadManager manager = getDownloadManager(context);
            // DownloadManager.remove also cancels an unfinished download and deletes its file; the
            // DB row is dropped afterwards.
            manager.remove(download_id);
            dbHelper.deleteVideoById(videoId);
        }
    }
}
