/*
 * Stand-in for a part of the host: Android's download service as Robolectric gives it. Registered
 * for every Robolectric run in robolectric.properties.
 */
package host;

import static android.app.DownloadManager.*;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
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
            cursor.addRow(new Object[]{rows.getLong(rows.getColumnIndex(COLUMN_ID)), rows.getInt(rows.getColumnIndex(COLUMN_STATUS)),
                    rows.getString(rows.getColumnIndex(COLUMN_URI)), rows.getLong(rows.getColumnIndex(COLUMN_TOTAL_SIZE_BYTES)),
                    rows.getLong(rows.getColumnIndex(COLUMN_BYTES_DOWNLOADED_SO_FAR))});
        }
        rows.close();
        return cursor;
    }
}
