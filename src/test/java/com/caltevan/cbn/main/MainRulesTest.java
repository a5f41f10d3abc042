/*
 * Checks two fallbacks of the main screen: tabs built from the channel list saved in preferences
 * when the server cannot be reached, and a failed next-page request that can be made again. Both
 * tests point the static Config.HTTP_SERVER_URL at an unreachable address for the failing half and
 * put the live value back before the half that must succeed.
 */
package com.caltevan.cbn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.network.Config;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.fragments.FragmentHome;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MainRulesTest extends AppTestCase {

    /**
     * Loopback port 1 makes every request in the offline part of a test fail.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:1";

    @Test
    public void cachedChannelsFirstThenTheServers() {
        ChannelModel cached = new ChannelModel("normal", 6, "Cached", "#00838f");
        // Only the channel marked on top becomes a tab: the offline start shows 2 tabs, this one
        // plus the More tab, and "Hidden" is left out.
        cached.setOn_top(true);
        ChannelModel hidden = new ChannelModel("normal", 7, "Hidden", "#ad1457");
        PreferencesController.getInstance(RuntimeEnvironment.getApplication()).saveChannelList(Arrays.asList(cached, hidden));
        String live = Config.HTTP_SERVER_URL;
        // The URL is swapped before startMain, so the first channel request already fails and the
        // saved list is used.
        Config.HTTP_SERVER_URL = UNREACHABLE;
        MainActivity offline = Screens.startMain();
        assertEquals(2, offline.getActionBar().getTabCount());
        assertEquals("Cached", tabTitle(offline, 0));
        assertEquals("更多", tabTitle(offline, 1));

        // With the live server back, a fresh start replaces the two cached tabs with the server's
        // five.
        Config.HTTP_SERVER_URL = live;
        MainActivity online = Screens.startMain();
        waitFor(() -> online.getActionBar().getTabCount() == 5);
        assertEquals("Home", tabTitle(online, 0));
    }

    @Test
    public void failedNextPageCanBeAskedAgain() {
        MainActivity main = Screens.startMain();
        FragmentHome home = Screens.selectTab(main, 0);
        RecyclerView list = home.getView().findViewById(R.id.rv_video_list);
        SwipeRefreshLayout spinner = home.getView().findViewById(R.id.srl_refresh_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        String live = Config.HTTP_SERVER_URL;
        // The switch happens after the first page of 10 has loaded, so only the next-page request
        // fails.
        Config.HTTP_SERVER_URL = UNREACHABLE;
        Screens.scrollToEnd(list);
        assertTrue(spinner.isRefreshing());
        waitFor(() -> !spinner.isRefreshing());
        // The failed request leaves the list at 10 and ends the spinner.
        assertEquals(10, list.getAdapter().getItemCount());
        Config.HTTP_SERVER_URL = live;
        // Unlike the empty page at the end of a list, a failure does not mark the list finished,
        // so this scroll asks again and reaches 15.
        Screens.scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    /**
     * Reads the label from the tab's custom view, the same tv_title view MainJobsTest checks.
     */
    private static String tabTitle(MainActivity main, int position) {
        return ((TextView) main.getActionBar().getTabAt(position).getCustomView().findViewById(R.id.tv_title)).getText().toString();
    }
}
