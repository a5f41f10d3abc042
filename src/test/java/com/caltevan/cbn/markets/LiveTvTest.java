/*
 * Checks the live TV screen reached from the footer: its two stream buttons, and the now and next
 * labels they fill from the /api/tv-streams answer. It also checks the VideoView, which plays the
 * selected stream inline and hands it on to the full-screen player. Robolectric's ShadowVideoView
 * exposes the path and state the screen gave the player, so the tests read playback from it
 * instead of from real media.
 */
package com.caltevan.cbn.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.FullScreenPlayer;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.fragments.FragmentStreaming;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

public class LiveTvTest extends MarketsTestCase {

    private static final String STREAM_1 = "http://live.tv.example/tv/1.m3u8", STREAM_2 = "http://live.tv.example/tv/2.m3u8";

    /**
     * Kept so the full-screen test can follow the activity this screen starts.
     */
    private DetailsActivity live;

    /** The live TV screen from the footer, its stream buttons shown. */
    private View openLive() {
        MainActivity main = launch();
        main.findViewById(R.id.fb_live).performClick();
        live = follow(main);
        View screen = screen(live, FragmentStreaming.class);
        // Waits for both stream buttons, which appear once the stream list has loaded.
        waitFor(() -> streams(screen).size() == 2);
        return screen;
    }

    private static List<Button> streams(View screen) {
        return views(screen.findViewById(R.id.ll_tv_streams), Button.class);
    }

    /**
     * Looks the VideoView up again on each call, so it works both on the inline screen and on the
     * full-screen window's decor view.
     */
    private static ShadowVideoView player(View screen) {
        return shadowOf((VideoView) screen.findViewById(R.id.vv_video));
    }

    @Test
    public void liveTvShowsNowAndNextPlaysAndGoesFullScreen() throws Exception {
        View screen = openLive();
        JSONArray answer = new JSONArray(get("/api/tv-streams"));
        assertEquals("Business Live", streams(screen).get(0).getText().toString());
        assertEquals(answer.getJSONObject(0).getString("playing_now"), text(screen, R.id.tv_playing_now_value));

        // Choosing a stream before playback only changes the now and next labels; the player still
        // has no path.
        streams(screen).get(1).performClick();
        assertEquals(answer.getJSONObject(1).getString("playing_now"), text(screen, R.id.tv_playing_now_value));
        assertEquals(answer.getJSONObject(1).getString("playing_next"), text(screen, R.id.tv_playing_next_value));
        assertNull(player(screen).getVideoPath());

        // Start plays whichever stream is selected, here the second.
        screen.findViewById(R.id.bt_start_video).performClick();
        assertEquals(STREAM_2, player(screen).getVideoPath());
        assertEquals(ShadowVideoView.START, player(screen).getCurrentVideoState());

        // the player's controller bar shows once the stream is prepared; its full-screen button
        player(screen).getOnPreparedListener().onPrepared(null);
        // Scans every button under the media controller and clicks the one with that label; this
        // click is the full-screen request that follow picks up below.
        for (Button button : views(screen.findViewById(R.id.media_player), Button.class)) {
            if ("全屏".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        FullScreenPlayer full = follow(live, FullScreenPlayer.class);
        // Going full screen pauses the inline player, while the new activity starts the same
        // stream.
        assertEquals(ShadowVideoView.PAUSE, player(screen).getCurrentVideoState());
        ShadowVideoView fullPlayer = player(full.getWindow().getDecorView());
        assertEquals(STREAM_2, fullPlayer.getVideoPath());
        assertEquals(ShadowVideoView.START, fullPlayer.getCurrentVideoState());
        // The back button finishes the full-screen activity.
        full.findViewById(R.id.bt_back).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void switchingStreamWhilePlayingRestartsOnTheNewStream() {
        View screen = openLive();
        screen.findViewById(R.id.bt_start_video).performClick();
        // With no choice made, the first stream is the selected one.
        assertEquals(STREAM_1, player(screen).getVideoPath());
        // Switching while playing points the player at the new path and starts it again at once.
        streams(screen).get(1).performClick();
        assertEquals(STREAM_2, player(screen).getVideoPath());
        assertEquals(ShadowVideoView.START, player(screen).getCurrentVideoState());
        // The selected stream button has white text and the other keeps the default text colour.
        assertEquals(live.getColor(R.color.white), streams(screen).get(1).getCurrentTextColor());
        assertEquals(live.getColor(R.color.default_text_color), streams(screen).get(0).getCurrentTextColor());
        streams(screen).get(0).performClick();
        assertEquals(STREAM_1, player(screen).getVideoPath());
        assertEquals(ShadowVideoView.START, player(screen).getCurrentVideoState());
    }
}
