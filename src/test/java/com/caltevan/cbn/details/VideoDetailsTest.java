/*
 * Drives the video details screen under Robolectric. It opens the screen either by tapping a row
 * in a tab of MainActivity (tapRow) or by fetching a video's JSON from the test's server and
 * passing the parsed model to NavigationController (openVideo). Each started activity is rebuilt
 * from the intent the previous one started (follow), so the flow continues on a live activity.
 * Results are checked on screen, in toasts, in the VideoView path, in the download and history
 * databases, and through get and ids in what the server returns for the logged-in user. A fresh
 * MainActivity is built before each test; logIn saves demo's tokens and user without the login
 * screen.
 */
package com.caltevan.cbn.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.NavigationController;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.db.DownloadDBHelper;
import com.caltevan.cbn.db.VideoHistoryDBHelper;
import com.caltevan.cbn.mediaPlayers.CBNListsMediaPlayer;
import com.caltevan.cbn.models.DownloadMediaModel;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.models.categories.SerialModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.parsers.UserParser;
import com.caltevan.cbn.ui.activities.FullScreenPlayer;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;
import com.caltevan.cbn.ui.adapters.TabPagerAdapter;
import com.caltevan.cbn.ui.fragments.FragmentSecuritiesCompanyVideoDetail;
import com.caltevan.cbn.ui.fragments.FragmentTopicVideoDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Job 9, video details: first the job from the main screen, then the rules it rests on. */
public class VideoDetailsTest extends AppTestCase {

    /**
     * Every helper that opens a screen starts from this activity, so it is rebuilt before each
     * test.
     */
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void videoFromFinanceTabThenTopicVideoFromHome() throws Exception {
        // the Finance tab's eighth row is video 13, of the serial "Morning Market Brief"
        Activity details = tapRow(1, R.id.rv_channel_video_list, 7, R.id.rl_header);
        RecyclerView related = details.findViewById(R.id.rv_child_videos);
        waitFor(() -> related.getAdapter().getItemCount() == 10);
        // Scroll 0 means the body starts at its top rather than at a restored position.
        assertEquals("opens at its top", 0, details.findViewById(R.id.sv_body).getScrollY());
        assertEquals("Morning Market Brief: property stocks fall", text(details, R.id.tv_video_name));
        assertEquals("Morning Market Brief", details.getActionBar().getTitle());

        // play: the player loads the path and records the play history
        details.findViewById(R.id.bt_start_video).performClick();
        VideoView video = details.findViewById(R.id.vv_video);
        String path = "http://media.example/video/13.mp4";
        assertEquals(path, shadowOf(video).getVideoPath());
        VideoHistoryDBHelper history = new VideoHistoryDBHelper(details);
        // The play history's first entry is the video just played, id 13.
        assertEquals(13, history.getAllVideoHistory().get(0).getId());
        history.close();

        // full screen: a tap on the playing video shows the controller bar, its last button
        video.performClick();
        ViewGroup player = details.findViewById(R.id.media_player);
        // The bar is reached by position: the player's last child, then that child's first child.
        // Its last button is the one that opens full screen.
        ViewGroup bar = (ViewGroup) ((ViewGroup) player.getChildAt(player.getChildCount() - 1)).getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Activity full = follow(details);
        assertTrue(full instanceof FullScreenPlayer);
        assertEquals(path, shadowOf((VideoView) full.findViewById(R.id.vv_video)).getVideoPath());

        // the related list's next page comes when the scroll reaches the end, not before
        assertEquals(10, related.getAdapter().getItemCount());
        scrollToEnd(details);
        // The related list grows from 10 to 11 only after the body has been scrolled to its end.
        waitFor(() -> related.getAdapter().getItemCount() == 11);

        details.findViewById(R.id.bt_share).performClick();
        assertTrue(details.findViewById(R.id.vp_share).isShown());

        // download: a DownloadManager request and a row in CBNVideoDownloads.db
        details.findViewById(R.id.bt_download).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // One request reaches the DownloadManager and the download database's first row is video
        // 13.
        assertEquals(1, shadowOf(DownloadController.getDownloadManager(details)).getRequestCount());
        assertEquals(13, DownloadDBHelper.getInstance(details).getAllVideos().get(0).getId());

        // favourite while logged out: the login alert, then the login screen
        details.findViewById(R.id.bt_add_fav).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = follow(details);
        ((EditText) login.findViewById(R.id.et_username)).setText("li");
        ((EditText) login.findViewById(R.id.et_new_password)).setText("lipass1");
        login.findViewById(R.id.bt_login).performClick();
        PreferencesController preferences = PreferencesController.getInstance(details);
        waitFor(preferences::isUserLoggedIn);
        // substring(7) drops the "Bearer " prefix, because get adds it back when it builds the
        // header.
        String token = preferences.getAccessToken().substring(7);

        details.findViewById(R.id.bt_add_fav).performClick();
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The favourites now hold only video 13, and the subscriptions list serial 8 first,
        // followed by 4 and 5.
        assertEquals(Arrays.asList(13), ids("/api/favorites", token));
        details.findViewById(R.id.bt_subscribe).performClick();
        waitFor(() -> "取消订阅".equals(text(details, R.id.bt_subscribe)));
        assertEquals(Arrays.asList(8, 4, 5), ids("/api/subscriptions", token));

        // a comment sent by the keyboard's send action, then the comments open
        EditText comment = details.findViewById(R.id.et_comments);
        comment.setText("楼市还会跌吗");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the comment succeeds, the details start a screen whose fragment extra is
        // video_comments.
        assertEquals("video_comments", shadowOf(details).getNextStartedActivity().getStringExtra("fragment"));
        assertTrue(get("/api/videos/13/comments", "").contains("楼市还会跌吗"));

        // a topic video from the Home topics list opens the topic variant
        Activity topic = tapRow(0, R.id.rv_video_list, 0, R.id.rl_header);
        // A topic row opens FragmentTopicVideoDetails, titled 专题视频 (topic video).
        assertTrue(fragment(topic) instanceof FragmentTopicVideoDetails);
        assertEquals("专题视频", topic.getActionBar().getTitle());
        assertEquals("Online shopping festival breaks records", text(topic, R.id.tv_video_name));
    }

    @Test
    public void categoryTypesKeepTheirModelThroughParserAndBothDatabases() throws Exception {
        // the Finance tab's first video (29) is a securities company's: it opens the company's screen
        assertTrue(fragment(tapRow(1, R.id.rv_channel_video_list, 0, R.id.rl_header)) instanceof FragmentSecuritiesCompanyVideoDetail);
        VideoHistoryDBHelper history = new VideoHistoryDBHelper(main);
        DownloadDBHelper downloads = DownloadDBHelper.getInstance(main);
        // ids and types pair by index: 3 is an analyst's video, 29 a securities company's, 13 a
        // serial's.
        int[] ids = {3, 29, 13};
        Class<?>[] types = {AnalystModel.class, SecuritiesCompanyModel.class, SerialModel.class};
        for (int i = 0; i < ids.length; i++) {
            MediaModel media = MediaParser.parseMediaModel(new JSONObject(get("/api/videos/" + ids[i], "")));
            assertEquals(types[i], media.getCategory().getClass());
            history.insertVideoHistoryItem(media);
            downloads.insertDownloadVideoModel(new DownloadMediaModel(media));
            // Each pass reads index 0 and expects the category just inserted, so the history lists
            // its newest entry first.
            assertEquals(types[i], history.getAllVideoHistory().get(0).getCategory().getClass());
            assertEquals(types[i], downloads.getVideoById(ids[i]).getCategory().getClass());
            // The download database keeps the category title as well as the category's class.
            assertEquals(media.getCategoryTitle(), downloads.getVideoById(ids[i]).getCategoryTitle());
        }
        history.close();
    }

    @Test
    public void playAfterStopLoadsThePathAgainButAfterPauseResumes() throws Exception {
        Activity details = openVideo(13);
        CBNListsMediaPlayer player = details.findViewById(R.id.media_player);
        VideoView video = details.findViewById(R.id.vv_video);
        View play = details.findViewById(R.id.bt_start_video);
        play.performClick();
        // A marker path shows whether the next play loads the path again.
        video.setVideoPath("loaded before");
        player.pause();
        play.performClick();
        // After a pause, play leaves the marker path, so playback resumes.
        assertEquals("loaded before", shadowOf(video).getVideoPath());
        player.stop();
        play.performClick();
        // After a stop, play sets video 13's own path again.
        assertEquals("http://media.example/video/13.mp4", shadowOf(video).getVideoPath());
        // a seek in this video is not carried to the next one the player is given
        player.seekTo(5000);
        player.setMediaModel(MediaParser.parseMediaModel(new JSONObject(get("/api/videos/2", ""))));
        play.performClick();
        assertEquals("http://media.example/audio/2.mp3", shadowOf(video).getVideoPath());
        // onPrepared is called by hand in place of the player's callback. A position of 0 means
        // the earlier seek to 5000 ms was not applied to video 2.
        video.seekTo(0); // the new path loads from its start
        player.onPrepared(null);
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void loggedOutFavouriteSubscribeAndCommentAskForLogin() throws Exception {
        Activity details = openVideo(13);
        EditText comment = details.findViewById(R.id.et_comments);
        comment.setText("好");
        for (View action : new View[] {details.findViewById(R.id.bt_add_fav), details.findViewById(R.id.bt_subscribe), comment}) {
            // The reset makes getLatestAlertDialog return this action's alert, not one left by the
            // previous action.
            ShadowAlertDialog.reset();
            if (action == comment) {
                comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
            } else {
                action.performClick();
            }
            // Each button stays enabled because nothing was sent; only the login question appears.
            assertTrue(action.isEnabled());
            assertEquals("您还没有登录，是否现在登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        waitFor(() -> true);
        assertEquals("好", comment.getText().toString());
        // None of the alerts was answered, so no login screen was started and the comment text
        // stays in the field.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void loggedInUnfavouriteUnsubscribeAndBlankComment() throws Exception {
        String token = logIn();
        // video 2 is demo's favourite, of the serial 8 that demo subscribes to
        Activity details = openVideo(2);
        details.findViewById(R.id.bt_add_fav).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Unfavouriting video 2 leaves favourite 5, and unsubscribing serial 8 leaves subscription
        // 4.
        assertEquals(Arrays.asList(5), ids("/api/favorites", token));
        assertEquals("取消订阅", text(details, R.id.bt_subscribe));
        details.findViewById(R.id.bt_subscribe).performClick();
        waitFor(() -> "+ 订阅".equals(text(details, R.id.bt_subscribe)));
        assertEquals(Arrays.asList(4), ids("/api/subscriptions", token));

        // the server refuses a blank comment: an error, and the field works again
        EditText comment = details.findViewById(R.id.et_comments);
        // A single space passes the screen's empty check and reaches the server, which refuses it.
        comment.setText(" ");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "出错了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(comment.isEnabled());
        assertNull(shadowOf(details).getNextStartedActivity());
        // an empty one is not sent, and the field stays usable
        comment.setText("");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(comment.isEnabled());
    }

    @Test
    public void downloadIsAddedOnceAndPdfDownloadsFromThePlayer() throws Exception {
        Activity details = openVideo(13);
        details.findViewById(R.id.bt_download).performClick();
        details.findViewById(R.id.bt_download).performClick();
        // The second tap only toasts that the video is already downloaded. The manager still has
        // one request and the database one row.
        assertEquals("该视频已下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(DownloadController.getDownloadManager(main)).getRequestCount());
        assertEquals(1, DownloadDBHelper.getInstance(main).getAllVideos().size());

        Activity pdf = openVideo(24);
        // For the PDF (24), play starts a download instead of playback. This is the manager's
        // second request, and the VideoView is never given a path.
        pdf.findViewById(R.id.bt_start_video).performClick();
        assertEquals("开始下载PDF文件", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(DownloadController.getDownloadManager(main)).getRequestCount());
        assertTrue(DownloadController.isVideoAdded(main, 24));
        assertNull(shadowOf((VideoView) pdf.findViewById(R.id.vv_video)).getVideoPath());
    }

    @Test
    public void relatedPagingStopsAtTheEndAndRecommendedIsItsOwnList() throws Exception {
        // under a locale with digits of its own, the ids in the URLs stay ASCII
        Locale was = Locale.getDefault();
        // Under ar-EG, Java's default number formatting uses Arabic-Indic digits, which the video
        // ids in the request URLs must not pick up.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        Activity details = openVideo(13);
        RecyclerView list = details.findViewById(R.id.rv_child_videos);
        SwipeRefreshLayout loading = details.findViewById(R.id.srl_refresh_layout);
        // 11 related videos (Finance, serial 8): a page of 10, a page of 1, then an empty page
        scrollToEnd(details);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(details);
        // The second scroll asks for page 3, which is empty, so the wait is for that load to end.
        waitFor(() -> !loading.isRefreshing());
        scrollToEnd(details);
        // After an empty page, a third scroll starts no load and the count stays 11.
        assertFalse(loading.isRefreshing());
        assertEquals(11, list.getAdapter().getItemCount());

        // recommended: the videos that are not related, newest first
        details.findViewById(R.id.bt_recommended).performClick();
        waitFor(() -> !loading.isRefreshing());
        ChannelVideoListAdapter shown = (ChannelVideoListAdapter) list.getAdapter();
        // Video 27 is expected first among the recommended videos.
        assertEquals(27, shown.getItem(0).getId());
        for (int i = 0; i < shown.getItemCount(); i++) {
            // No recommended item may come from channel 2 or serial 8, the two that make up the
            // related list.
            assertFalse(shown.getItem(i).getChannel_id() == 2 || shown.getItem(i).getCategoryId() == 8);
        }
        // Restores the default locale for the tests that follow.
        Locale.setDefault(was);
    }

    @Test
    public void layoutFollowsTheArticleType() throws Exception {
        // pdf: the player, no share, no download
        Activity pdf = openVideo(24);
        assertTrue(pdf.findViewById(R.id.rl_video_views).isShown());
        assertFalse(pdf.findViewById(R.id.bt_share).isShown());
        assertFalse(pdf.findViewById(R.id.bt_download).isShown());
        // text without thumbnail (a topic video): the description in the player's place
        Activity text = openVideo(5);
        assertTrue(fragment(text) instanceof FragmentTopicVideoDetails);
        assertFalse(text.findViewById(R.id.rl_video_views).isShown());
        assertTrue(text.findViewById(R.id.tv_video_desc_no_thumb).isShown());
        assertTrue(text.findViewById(R.id.bt_share).isShown());
        assertFalse(text.findViewById(R.id.bt_download).isShown());
    }

    @Test
    public void shareFromTheListOpensThePanelAndEachTargetSaysNotInstalled() throws Exception {
        Activity details = tapRow(1, R.id.rv_channel_video_list, 7, R.id.tv_list_video_shares);
        ViewGroup pages = details.findViewById(R.id.vp_share);
        waitFor(() -> pages.getChildCount() > 0);
        GridView targets = (GridView) pages.getChildAt(0);
        // The first three share targets each report their app as not installed.
        String[] said = {"您还没有安装微博", "您还没有安装微信", "您还没有安装微信"};
        for (int i = 0; i < said.length; i++) {
            // The reset makes the latest toast the one from this target.
            ShadowToast.reset();
            // getView builds each cell from the adapter directly, so cells not yet laid out in the
            // grid can also be clicked.
            targets.getAdapter().getView(i, null, targets).findViewById(R.id.bt_grid_share).performClick();
            assertEquals(said[i], ShadowToast.getTextOfLatestToast());
        }
        details.findViewById(R.id.bt_cencel_share_panel).performClick();
        assertFalse(details.findViewById(R.id.vg_share_panel).isShown());
    }

    /** Selects a tab of the main screen, then taps a view of a row of its list; follows the screen it opens. */
    private Activity tapRow(int tab, int listId, int position, int viewId) throws Exception {
        ViewPager pager = main.findViewById(R.id.vp_fragments_pager);
        // Tabs and the pager adapter are created after setup, so both are waited for before a tab
        // is selected.
        waitFor(() -> main.getActionBar().getTabCount() > tab && pager.getAdapter() != null);
        main.getActionBar().getTabAt(tab).select();
        Fragment page = ((TabPagerAdapter) pager.getAdapter()).getItem(tab);
        // The tab's fragment needs a view and a filled list before a row can be reached.
        waitFor(() -> page.getView() != null && page.getView().<RecyclerView>findViewById(listId).getChildCount() > 0);
        RecyclerView list = page.getView().findViewById(listId);
        list.scrollToPosition(position);
        // scrollToPosition only asks for the row, so its view holder is waited for before the
        // click.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        return follow(main);
    }

    /** Builds the activity the given one started last. */
    private static Activity follow(Activity from) throws Exception {
        waitFor(() -> true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the started intent is loaded, narrowed to an Activity subclass, and
        // built with that same intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Opens a video's details as its list row does, with the media the stand-in sends. */
    private Activity openVideo(int id) throws Exception {
        // The raw token is sent without its "Bearer " prefix, which get adds.
        String token = PreferencesController.getInstance(main).getAccessToken().substring(7);
        MediaModel media = MediaParser.parseMediaModel(new JSONObject(get("/api/videos/" + id, token)));
        NavigationController.openVideoDetailView(main, media, media.getCategory());
        Activity details = follow(main);
        // The details are ready for the test once the related list has at least one item.
        waitFor(() -> details.<RecyclerView>findViewById(R.id.rv_child_videos).getAdapter().getItemCount() > 0);
        return details;
    }

    /** Stores demo's login the way the app does; returns the access token. */
    private String logIn() throws Exception {
        JSONObject token = new JSONObject(token(server, "demo", "demo123"));
        String access = token.getString("access_token");
        PreferencesController preferences = PreferencesController.getInstance(main);
        preferences.saveAccessToken(access);
        preferences.saveRefreshToken(token.getString("refresh_token"));
        // expires_in is in seconds; times 1000 it becomes milliseconds added to now, so 3600 would
        // expire an hour ahead.
        preferences.saveTokenExpirationTime(System.currentTimeMillis() + 1000L * token.getLong("expires_in"));
        // The user comes from /api/me through the app's own parser, so the saved user matches what
        // the app would save.
        preferences.saveUser(UserParser.parseUser(new JSONObject(get("/api/me", access))));
        return access;
    }

    /**
     * Collects each element's id in the server's order, so comparisons with Arrays.asList also
     * check that order.
     */
    private List<Integer> ids(String path, String token) throws Exception {
        JSONArray items = new JSONArray(get(path, token));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            ids.add(items.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    private String get(String path, String token) throws Exception {
        URLConnection connection = new URL(server.url() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8, so Chinese comment text can be found with contains.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Scrolls the details' body from the top to its end, as a swipe does. */
    private static void scrollToEnd(Activity details) {
        View body = details.findViewById(R.id.sv_body);
        // Starting from 0 makes the move to 100000 a scroll from the top to far beyond any content
        // height, as a full swipe would be.
        body.scrollTo(0, 0);
        body.scrollTo(0, 100000);
    }

    private static Fragment fragment(Activity details) {
        // The details activity hosts its video fragment in main_fragment, which the type checks
        // read.
        return ((FragmentActivity) details).getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
