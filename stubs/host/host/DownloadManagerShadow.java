/*
 * Stand-in for a part of the host: Android's download service as Robolectric gives it. Registered
 * for every Robolectric run in robolectric.properties.
 */
package host;

import static android.app.DownloadManager.*;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager shadow, answering queries with a full cursor: its own throws on
 * isAfterLast and reads only the status as an int, where the app's loops ask both.
 */
@Implements(DownloadManager.class)
public class DownloadManagerShadow extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor rows = super.query(query);
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_ID, COLUMN_STATUS, COLUMN_URI, COLUMN_TOTAL_SIZE_BYTES, COLUMN_BYTES_DOWNLOADED_SO_FAR});
        for (int i = 0; i < rows.getCount() && (i == 0 ? rows.moveToFirst() : rows.moveToNext()); i++) {
            long id = rows.getLong(rows.getColumnIndex(COLUMN_ID));
            cursor.addRow(new Object[]{id, status(id, rows.getInt(rows.getColumnIndex(COLUMN_STATUS))),
                    rows.getString(rows.getColumnIndex(COLUMN_URI)), rows.getLong(rows.getColumnIndex(COLUMN_TOTAL_SIZE_BYTES)),
                    rows.getLong(rows.getColumnIndex(COLUMN_BYTES_DOWNLOADED_SO_FAR))});
        }
        rows.close();
        return cursor;
    }

    /** As the service does, a download follows the last "control" written to its provider row: 1 pauses, 0 runs. */
    private static int status(long id, int status) {
        Uri row = ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), id);
        for (ShadowContentResolver.UpdateStatement update : ((ShadowContentResolver) Shadow.extract(RuntimeEnvironment.getApplication().getContentResolver())).getUpdateStatements()) {
            if (row.equals(update.getUri()) && update.getContentValues().containsKey("control")) {
                status = update.getContentValues().getAsInteger("control") == 1 ? STATUS_PAUSED : STATUS_RUNNING;
            }
        }
        return status;
    }
}
