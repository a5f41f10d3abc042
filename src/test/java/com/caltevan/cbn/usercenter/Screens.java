/*
 * Helpers that drive the app's screens under Robolectric as a user would, shared by the user
 * centre and settings tests. A screen is either started as a DetailsActivity with "fragment" and
 * "bundle_object" extras or followed from the intent the previous activity started, and every
 * click helper calls waitFor before returning. Login state lives in the PreferencesController
 * singleton: storeLogin saves the tokens first because send reads the access token from there, and
 * storeLogin's own /api/me call goes through send. The download helpers join the app's
 * DownloadDBHelper, which maps a video id to a download id, with the shadowed DownloadManager,
 * which holds the request for that id.
 */
package com.caltevan.cbn.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.db.DownloadDBHelper;
import com.caltevan.cbn.models.media.VideoModel;
import com.caltevan.cbn.network.parsers.UserParser;
import com.caltevan.cbn.ui.activities.DetailsActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The app's screens as a user reaches them, for the user centre and settings tests. */
abstract class Screens extends AppTestCase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs demo in the way the app stores a login: its tokens, then its user from /api/me. */
    void storeLogin() throws Exception {
        PreferencesController preferences = PreferencesController.getInstance(app());
        // The tokens must be stored before the next line, since send puts the stored access token
        // into the Authorization header of the /api/me request.
        UserController.processAuthResponse(new JSONObject(token(server, "demo", "demo123")), preferences);
        preferences.saveUser(UserParser.parseUser(new JSONObject(send("GET", "/api/me"))));
    }

    /** Sends a request as the stored user, as another device of theirs would. */
    String send(String method, String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setRequestMethod(method);
        // The header carries the access token exactly as PreferencesController returns it, with no
        // scheme prefix added here.
        http.setRequestProperty("Authorization", PreferencesController.getInstance(app()).getAccessToken());
        // For a status of 400 or above, HttpURLConnection.getInputStream throws, so a refused
        // request fails the calling test rather than returning an error body.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user centre on a tab, started as FragmentController.goToUserCenterFragment starts it. */
    static DetailsActivity centre(String tab) {
        Intent intent = new Intent(app(), DetailsActivity.class).putExtra("fragment", "usercentre").putExtra("bundle_object", tab);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fragment and views exist once this returns.
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    static DetailsActivity follow(Activity from) {
        // getNextStartedActivity takes the next started intent off the shadow's queue, so each
        // started screen can be followed only once. The activity is always built as
        // DetailsActivity.
        return Robolectric.buildActivity(DetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void click(Activity activity, int id) {
        // The search starts at the window's decor view, so views inside fragments are found as
        // well as the activity's own.
        press(activity.getWindow().getDecorView(), id);
    }

    static void press(View in, int id) {
        // performClick runs the click listener straight away; an id that is not under the given
        // view gives null here and a NullPointerException.
        in.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static String text(View in, int id) {
        // The cast also accepts buttons and edit fields, since both extend TextView.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static void answer(int button) {
        // This acts on the most recent dialog Robolectric has recorded, which may already have
        // been dismissed; button is one of the AlertDialog.BUTTON_ constants.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        waitFor(() -> true);
    }

    static void confirm() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    static View row(RecyclerView list, int i) {
        // RecyclerView binds holders only for positions it has laid out, so the list scrolls first
        // and then waits until position i has a holder. The returned itemView lets press and text
        // search within that row alone.
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void rows(ListView list, int n) {
        // getCount counts adapter items and getChildCount counts row views actually laid out.
        // Requiring both to equal n means every row is on screen, which tap and longPress depend
        // on because getChildAt indexes laid-out children rather than positions. With n of 0 this
        // waits for the list to empty.
        waitFor(() -> list.getCount() == n && list.getChildCount() == n);
    }

    static void tap(ListView list, int i) {
        // Passes the row view, its position and its adapter id, the same arguments a real tap
        // delivers to the item click listener.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    /** As AbsListView does with a held touch. */
    static boolean longPress(ListView list, int i) {
        // Returns the listener's result, true meaning the long press was handled; a list with no
        // long-click listener gives a NullPointerException.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    static VideoModel video(int id) {
        // Every field is fixed or built from the id; for example, video(7) is named "video 7" and
        // has the thumbnail ".../thumbs/7.jpg".
        VideoModel video = new VideoModel();
        video.setId(id);
        video.setName("video " + id);
        video.setArticle_type("video-with-thumbnail");
        video.setThumbnail("http://img.example/thumbs/" + id + ".jpg");
        video.setCreation_time("2015-02-06T09:30:00+0800");
        return video;
    }

    static ShadowDownloadManager downloads() {
        // The shadow records each request enqueued with the app's DownloadManager under its
        // download id.
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static long downloadOf(int videoId) {
        // Reads the row the app stored for the video when it started the download; if no such row
        // exists, getVideoById has nothing to return.
        return DownloadDBHelper.getInstance(app()).getVideoById(videoId).getDownloadId();
    }

    /** Sets the state the download manager reports for a download. */
    static void setStatus(long downloadId, int status) {
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads().getRequest(downloadId))).setStatus(status);
    }
}
