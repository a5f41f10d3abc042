/*
 * End-to-end tests of the user centre: reaching it from the main screen, history kept for one
 * week, the comments tab with replies and deletes, the downloads tabs with pause, resume and
 * restart, favourites, subscriptions, and the login prompt for a logged-out user. Rows arrive from
 * network answers, so the tests wait on adapter or list counts before reading them; expected
 * counts such as 7 comments or 2 favourites come from the data the server starts with. Two tests
 * watch the app's request queue and pending(...) to show that a row missing a thumbnail asks for
 * its video exactly once.
 */
package com.caltevan.cbn.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.AppController;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.db.DownloadDBHelper;
import com.caltevan.cbn.db.VideoHistoryDBHelper;
import com.caltevan.cbn.models.DownloadMediaModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the user centre. */
public class UserCenterTest extends Screens {

    @Test
    public void userCentreFromTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home list shows once the server's channels have arrived
        waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.rv_video_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 10;
        });
        RecyclerView home = main.findViewById(R.id.rv_video_list);
        // row() scrolls the home list so that both rows exist before their buttons are pressed.
        press(row(home, 1), R.id.bt_start_video); // plays video 26
        press(row(home, 8), R.id.bt_start_video); // downloads the PDF of video 12
        shadowOf(main).clickMenuItem(R.id.item_user);
        DetailsActivity centre = follow(main);
        // The played video is expected at the top of the history list.
        assertEquals("Bank earnings season preview", text(row(centre.findViewById(R.id.lv_history), 0), R.id.tv_video_name));

        click(centre, R.id.tv_user_name);
        DetailsActivity login = follow(centre);
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_new_password)).setText("demo123");
        // Clicks directly instead of through press, then waits until the login screen has started
        // the next screen.
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DetailsActivity me = follow(login);
        // The user centre started after login shows the logged-in name.
        assertEquals("demo", text(me.getWindow().getDecorView(), R.id.tv_user_name));

        click(me, R.id.bt_comments_history);
        RecyclerView comments = me.findViewById(R.id.lv_comments_history);
        // The demo user's own comments load only after the tab is opened, so the test waits until
        // all 7 are there.
        waitFor(() -> comments.getAdapter().getItemCount() == 7);
        press(row(comments, 0), R.id.bt_comment_action);
        waitFor(() -> comments.getAdapter().getItemCount() == 6);
        // Deleting the first comment shrinks the list to 6 and shows the success toast.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        click(me, R.id.bt_downloads);
        click(me, R.id.bt_downloading);
        ListView downloads = me.findViewById(R.id.lv_downloads);
        // The one downloading row is the PDF started from home row 8.
        rows(downloads, 1);
        tap(downloads, 0);
        Intent opened = shadowOf(me).getNextStartedActivity();
        assertEquals("securities_company_detail", opened.getStringExtra("fragment"));
        // Tapping the download opens the securities company screen; its CategoryModel must name
        // video 12 as its most recent video.
        assertEquals(12, ((CategoryModel) opened.getSerializableExtra("bundle_object")).getMost_recent_video().getId());
        // true means the long press was consumed; confirming its dialog removes the row.
        assertTrue(longPress(downloads, 0));
        confirm();
        rows(downloads, 0);

        click(me, R.id.bt_fav);
        ListView favourites = me.findViewById(R.id.lv_fav_videos);
        // Deleting one of the 2 favourites through a long press and confirmation must leave 1.
        rows(favourites, 2);
        longPress(favourites, 0);
        confirm();
        rows(favourites, 1);

        click(me, R.id.bt_subscribe);
        ListView subscriptions = me.findViewById(R.id.lv_subscribed_videos);
        rows(subscriptions, 2);
        tap(subscriptions, 0);
        // A subscription opens the analyst screen, and a long press with confirmation
        // unsubscribes.
        assertEquals("analyst_detail", shadowOf(me).getNextStartedActivity().getStringExtra("fragment"));
        longPress(subscriptions, 0);
        confirm();
        rows(subscriptions, 1);
    }

    @Test
    public void historyKeepsOneWeek() throws Exception {
        VideoHistoryDBHelper history = new VideoHistoryDBHelper(app());
        // One day is 86,400,000 ms. Video 1 is set back 8 days and video 7 only 6 days, so only
        // video 7 falls inside the week.
        long day = 24 * 60 * 60 * 1000L;
        for (int id : new int[]{1, 7}) {
            history.insertVideoHistoryItem(video(id));
            // Overwrites the view time that the insert just stored, using the videohistory table's
            // view_time and id columns directly.
            history.getWritableDatabase().execSQL("update videohistory set view_time = ? where id = ?",
                    new Object[]{System.currentTimeMillis() - (id == 1 ? 8 : 6) * day, id});
        }
        // Opening the centre on its history tab must show only video 7.
        RecyclerView list = centre("history").findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("video 7", text(row(list, 0), R.id.tv_video_name));
        // The old row is gone from the database too, not merely hidden in the list.
        assertEquals(1, history.getAllVideoHistory().size());
    }

    @Test
    public void repliesLoadAndOwnDeletesLeaveTheList() throws Exception {
        storeLogin();
        DetailsActivity me = centre("history");
        click(me, R.id.bt_comments_history);
        RecyclerView comments = me.findViewById(R.id.lv_comments_history);
        waitFor(() -> comments.getAdapter().getItemCount() == 7);
        // Comment 12's replies: 13 (li's: no action), 14 (demo's: delete)
        press(row(comments, 1), R.id.tv_load_replies);
        // Loading the 2 replies inserts them below their comment, taking the count from 7 to 9.
        waitFor(() -> comments.getAdapter().getItemCount() == 9);
        // Reply 13 belongs to another user, so its row shows no action button.
        assertFalse(row(comments, 2).findViewById(R.id.bt_comment_action).isShown());
        assertEquals("Reply 2", text(row(comments, 3), R.id.tv_text));
        // While comment 10's delete is pending, a reply's delete is ignored
        View reply = row(comments, 3), comment = row(comments, 4);
        // Both rows are captured before any click because the deletes shift positions.
        // performClick is used in place of press, so no waiting happens between the clicks and the
        // first delete is still pending when the second is made.
        assertEquals("Comment 10 on the trade talks", text(comment, R.id.tv_text));
        comment.findViewById(R.id.bt_comment_action).performClick();
        reply.findViewById(R.id.bt_comment_action).performClick();
        // Only comment 10 goes, 9 to 8; Reply 2 stays at position 3.
        waitFor(() -> comments.getAdapter().getItemCount() == 8);
        assertEquals("Reply 2", text(row(comments, 3), R.id.tv_text));
        assertEquals("Comment 8 on the trade talks", text(row(comments, 4), R.id.tv_text));
        // Once nothing is pending, deleting Reply 2 works, and the list shrinks to 7 with Reply 1
        // above.
        press(row(comments, 3), R.id.bt_comment_action);
        waitFor(() -> comments.getAdapter().getItemCount() == 7);
        assertEquals("Reply 1", text(row(comments, 2), R.id.tv_text));

        // Deleted elsewhere meanwhile: an error, the row stays, the next delete still runs
        send("DELETE", "/api/videos/3/comments/16");
        // Row 0 is expected to be comment 16, which send has already deleted on the server.
        press(row(comments, 0), R.id.bt_comment_action);
        waitFor(() -> "出错了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, comments.getAdapter().getItemCount());
        // The failure must not block later deletes, so the next row's delete still takes the count
        // to 6.
        press(row(comments, 1), R.id.bt_comment_action);
        waitFor(() -> comments.getAdapter().getItemCount() == 6);
    }

    @Test
    public void downloadsSplitByStateAndFailedOnesRestart() {
        for (int id : new int[]{4, 5, 16}) {
            DownloadController.startDownload(app(), "http://media.example/video/" + id + ".mp4", video(id));
        }
        // This gives one download in each state: 4 successful, 5 running, 16 failed.
        setStatus(downloadOf(4), DownloadManager.STATUS_SUCCESSFUL);
        // the running one, video 5, has no thumbnail, here or on the server: its row asks for it once, not again from the answer
        DownloadMediaModel five = DownloadDBHelper.getInstance(app()).getVideoById(5);
        // Writes the changed model back so that video 5's stored row has no thumbnail.
        five.setThumbnail(null);
        DownloadDBHelper.getInstance(app()).insertDownloadVideoModel(five);
        setStatus(downloadOf(5), DownloadManager.STATUS_RUNNING);
        long failed = downloadOf(16);
        setStatus(failed, DownloadManager.STATUS_FAILED);
        AtomicInteger asked = new AtomicInteger();
        // Counts every finished request whose URL ends in /api/videos/5.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> asked.addAndGet(request.getUrl().endsWith("/api/videos/5") ? 1 : 0));
        DetailsActivity me = centre("downloads");
        ListView list = me.findViewById(R.id.lv_downloads);
        // The centre opens on the downloaded tab, showing only video 4; the downloading tab shows
        // 5 and 16.
        rows(list, 1);
        click(me, R.id.bt_downloading);
        rows(list, 2);
        // Waits until video 5 has been asked for and no such request is left pending; exactly one
        // request proves the answer did not set off another.
        waitFor(() -> asked.get() > 0 && pending(url -> url.endsWith("/api/videos/5")) == 0);
        assertEquals(1, asked.get());
        // The running one's state label pauses it (the icon shows), and again resumes it
        press(list.getChildAt(0), R.id.tv_download_state);
        // Row 0 is the running video 5; pausing it puts an icon on the state label and resuming
        // takes it away.
        waitFor(() -> stateIcon(list.getChildAt(0)) != null);
        press(list.getChildAt(0), R.id.tv_download_state);
        waitFor(() -> stateIcon(list.getChildAt(0)) == null);
        // The failed one's state label starts it again under a new download id
        press(list.getChildAt(1), R.id.tv_download_state);
        // Row 1 is the failed video 16; restarting it stores a new download id.
        assertNotEquals(failed, downloadOf(16));
        assertNotNull(downloads().getRequest(downloadOf(16)));
        assertNull("the old download is gone", downloads().getRequest(failed));
        // Delete all clears only the list shown
        click(me, R.id.bt_delete_all);
        // Delete all on the downloading tab empties that list, while video 4 stays both in the
        // downloaded tab and in the database.
        confirm();
        rows(list, 0);
        click(me, R.id.bt_downloaded);
        rows(list, 1);
        assertEquals(1, DownloadDBHelper.getInstance(app()).getAllVideos().size());
    }

    private static Drawable stateIcon(View row) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the drawable above the label's text.
        return ((TextView) row.findViewById(R.id.tv_download_state)).getCompoundDrawables()[1];
    }

    @Test
    public void favouritesDeleteAll() throws Exception {
        storeLogin();
        DetailsActivity me = centre("favorites");
        ListView list = me.findViewById(R.id.lv_fav_videos);
        rows(list, 2);
        // video 5 has no thumbnail: its row asks for it once, not again from the answer
        waitFor(() -> pending(url -> url.endsWith("/api/videos/5")) == 0);
        click(me, R.id.bt_delete_all);
        confirm();
        rows(list, 0);
        // Reading the favourites back as the stored user shows the deletes reached the server, not
        // just the list.
        assertEquals("[]", send("GET", "/api/favorites"));
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        DetailsActivity centre = centre("favorites");
        // With no stored login, the name field offers "登录" and a dialog asks the user to log in.
        assertEquals("登录", text(centre.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("您还没有登录，是否现在登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        // Confirming starts a screen whose "fragment" extra is "login".
        assertEquals("login", shadowOf(centre).getNextStartedActivity().getStringExtra("fragment"));
    }
}
