/*
 * Tests the settings screen opened from the user centre's menu: the version-check dialog that
 * opens with it, the cellular and notification switches, clearing the cache, the feedback mail and
 * the about-us page. Every test enters through settings(), which waits for both the settings
 * fragment and a dialog. Notification state is read by reflection from a static field of
 * JPushInterface, and cellular state from the request that the shadowed DownloadManager recorded.
 */
package com.caltevan.cbn.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.db.DownloadDBHelper;
import com.caltevan.cbn.db.SearchDBHelper;
import com.caltevan.cbn.db.VideoHistoryDBHelper;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.fragments.FragmentAboutUs;
import com.caltevan.cbn.ui.fragments.FragmentSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

/** Job 19: settings, from the user centre's menu. */
public class SettingsTest extends Screens {

    /** Opens settings from the user centre's menu; the version check's dialog comes up. */
    private static DetailsActivity settings(DetailsActivity centre) {
        shadowOf(centre).clickMenuItem(R.id.item_settings);
        // Any dialog satisfies the second condition, not only the version check's.
        waitFor(() -> centre.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof FragmentSettings && ShadowAlertDialog.getLatestAlertDialog() != null);
        return centre;
    }

    private static boolean pushStopped() throws Exception {
        // getDeclaredField throws if the JPushInterface class on the test classpath has no field
        // of that name. getBoolean(null) then reads it as a static field.
        Field stopped = JPushInterface.class.getDeclaredField("stopped");
        stopped.setAccessible(true);
        return stopped.getBoolean(null);
    }

    private static boolean allowedOverMetered(int videoId) {
        // The flag belongs to the recorded request, so it shows the setting as it was when that
        // download was enqueued, not as it is now.
        return shadowOf(downloads().getRequest(downloadOf(videoId))).getAllowedOverMetered();
    }

    @Test
    public void settingsFromTheUserCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.item_user);
        // Opens the menu from the main screen and follows the started screen, then opens settings
        // there, as a user would.
        DetailsActivity screen = settings(follow(main));
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(version).getTitle());
        assertEquals("最新版本：1.2.0\n当前版本：1.1.0\n是否下载更新？", shadowOf(version).getMessage());
        // The negative button turns the update down, so no download starts before the settings are
        // used.
        answer(AlertDialog.BUTTON_NEGATIVE);

        // A single click on the Wi-Fi switch must leave the cellular preference at true.
        click(screen, R.id.s_wifi);
        assertTrue(PreferencesController.getInstance(app()).getIsCellularAllowed());
        // The notification switch toggles: the first click stops push and the second starts it
        // again.
        click(screen, R.id.s_notifications);
        assertTrue(pushStopped());
        click(screen, R.id.s_notifications);
        assertFalse(pushStopped());

        // Clearing asks for confirmation first, and the toast appears only after the positive
        // answer.
        click(screen, R.id.rl_clear_cache);
        assertEquals("确定要清除缓存吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertEquals("完成", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.rl_feedback);
        // The feedback mail arrives wrapped in a chooser, and the mail intent itself is read from
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(screen, R.id.rl_contact_us);
        // Contact us replaces the fragment in this same activity, so the test waits on the
        // fragment manager rather than on a started intent.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof FragmentAboutUs);
    }

    @Test
    public void cellularSettingGoesWithTheNextDownload() {
        DetailsActivity screen = settings(centre("history"));
        // Video 1 is enqueued before the switch is turned on and video 7 after it, so request 1
        // must stay barred from metered networks while request 7 is allowed on them. The setting
        // therefore applies only to downloads started after the change.
        DownloadController.startDownload(app(), "http://media.example/video/1.mp4", video(1));
        click(screen, R.id.s_wifi);
        DownloadController.startDownload(app(), "http://media.example/video/7.mp4", video(7));
        assertFalse(allowedOverMetered(1));
        assertTrue(allowedOverMetered(7));
    }

    @Test
    public void clearCacheEmptiesTheStoresAndLogsOut() throws Exception {
        // Fills every store that clearing should empty: the login, a download with its
        // DownloadManager request, a history row and a saved search.
        storeLogin();
        DownloadController.startDownload(app(), "http://media.example/video/1.mp4", video(1));
        long download = downloadOf(1);
        new VideoHistoryDBHelper(app()).insertVideoHistoryItem(video(7));
        new SearchDBHelper(app()).insertSearchedItem("bank");
        DetailsActivity screen = settings(centre("history"));
        // Dismisses the version dialog before the clear-cache dialog is opened.
        answer(AlertDialog.BUTTON_NEGATIVE);
        click(screen, R.id.rl_clear_cache);
        confirm();
        assertTrue(DownloadDBHelper.getInstance(app()).getAllVideos().isEmpty());
        // The DownloadManager request has to be removed too, not only the database row.
        assertNull(downloads().getRequest(download));
        assertTrue(new VideoHistoryDBHelper(app()).getAllVideoHistory().isEmpty());
        assertEquals(0, new SearchDBHelper(app()).numberOfRows());
        assertFalse(PreferencesController.getInstance(app()).isUserLoggedIn());
    }
}
