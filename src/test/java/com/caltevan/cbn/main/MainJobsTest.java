/*
 * Drives the main screen through everyday jobs under Robolectric: switching channel tabs, the
 * footer buttons and the user menu, paging and refreshing video lists, liking a playing video, and
 * opening channels from the More tab. Each test starts the main activity through Screens, acts on
 * real views by id, follows the activity that a click starts and checks which fragment it hosts.
 * List checks use waitFor until adapter counts or the refresh spinner reach the expected state,
 * because they change only after a load completes. Tests that need a signed-in user call
 * Screens.logInDemo with the inherited server before starting the main activity.
 */
package com.caltevan.cbn.main;

import static com.caltevan.cbn.main.Screens.follow;
import static com.caltevan.cbn.main.Screens.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.R;
import com.caltevan.cbn.ui.activities.BaseActivity;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.activities.NoActionBarDetailsActivity;
import com.caltevan.cbn.ui.fragments.FragmentAnalyst;
import com.caltevan.cbn.ui.fragments.FragmentHome;
import com.caltevan.cbn.ui.fragments.FragmentMore;
import com.caltevan.cbn.ui.fragments.FragmentMoreActivity;
import com.caltevan.cbn.ui.fragments.FragmentNormalChannel;
import com.caltevan.cbn.ui.fragments.FragmentSearch;
import com.caltevan.cbn.ui.fragments.FragmentStocksMarket;
import com.caltevan.cbn.ui.fragments.FragmentStreaming;
import com.caltevan.cbn.ui.fragments.FragmentUserCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainJobsTest extends AppTestCase {

    @Test
    public void startShowsChannelTabsFooterAndUserCentre() throws Exception {
        MainActivity main = Screens.startMain();
        // titles and screens are parallel arrays indexed by tab position, so titles[i] must be the
        // label of the tab whose fragment is screens[i].
        String[] titles = {"Home", "Finance", "Stocks", "Analysts", "更多"};
        Class<?>[] screens = {FragmentHome.class, FragmentNormalChannel.class, FragmentStocksMarket.class, FragmentAnalyst.class, FragmentMore.class};
        assertEquals(titles.length, main.getActionBar().getTabCount());
        ViewPager pager = main.findViewById(R.id.vp_fragments_pager);
        // The second-to-last tab is checked before any selection, so a title that only lays out
        // once its tab has been selected fails here rather than passing inside the loop.
        TextView unswitched = main.getActionBar().getTabAt(titles.length - 2).getCustomView().findViewById(R.id.tv_title);
        assertTrue("titles show before any tab switch", unswitched.isShown() && unswitched.getHeight() > 0);
        // Going from the last tab down means each selection moves away from the previous one; with
        // five tabs the order is 4, 3, 2, 1, 0.
        for (int i = titles.length - 1; i >= 0; i--) {
            assertEquals(screens[i], Screens.selectTab(main, i).getClass());
            assertEquals(i, pager.getCurrentItem());
            TextView title = main.getActionBar().getTabAt(i).getCustomView().findViewById(R.id.tv_title);
            assertEquals(titles[i], title.getText().toString());
            // isShown alone would pass for a title that is attached but laid out at zero size,
            // hence the height check.
            assertTrue(title.isShown() && title.getHeight() > 0);
        }

        // Each footer button starts another activity, and follow returns it so screenOf can name
        // the fragment inside.
        main.findViewById(R.id.fb_live).performClick();
        assertEquals(FragmentStreaming.class, screenOf(follow(main)));
        main.findViewById(R.id.fb_stocks).performClick();
        assertEquals(FragmentStocksMarket.class, screenOf(follow(main)));
        main.findViewById(R.id.fb_search).performClick();
        BaseActivity search = follow(main);
        assertEquals(NoActionBarDetailsActivity.class, search.getClass());
        assertEquals(FragmentSearch.class, screenOf(search));
        // The user menu item opens the user centre, and the "history" extra is what tells it which
        // list to show.
        shadowOf(main).clickMenuItem(R.id.item_user);
        BaseActivity history = follow(main);
        assertEquals(FragmentUserCenter.class, screenOf(history));
        assertEquals("history", history.getIntent().getSerializableExtra("bundle_object"));

        // subscriptions need a login: the alert leads to the login screen, which opens the user centre
        main.findViewById(R.id.fb_subs).performClick();
        // The positive button of the login alert leads to the login screen, which follow then
        // picks up from main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BaseActivity login = follow(main);
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_new_password)).setText("demo123");
        login.findViewById(R.id.bt_login).performClick();
        // This consumes the activity the login screen starts, so the next follow(main) returns
        // only what the second subscriptions tap opens.
        follow(login);
        // Now signed in, the same button skips the alert and opens the user centre directly with
        // the "subscriptions" extra.
        main.findViewById(R.id.fb_subs).performClick();
        BaseActivity subscriptions = follow(main);
        assertEquals(FragmentUserCenter.class, screenOf(subscriptions));
        assertEquals("subscriptions", subscriptions.getIntent().getSerializableExtra("bundle_object"));
    }

    @Test
    public void homeTopicsPageToTheEndAndRefresh() throws Exception {
        Screens.logInDemo(server);
        FragmentHome home = Screens.selectTab(Screens.startMain(), 0);
        // With 15 items the home list loads a first page of 10, a second page of 5 and then an
        // empty page; the fragment's OnRefreshListener is cast so its onRefresh can serve as the
        // Runnable.
        pageToTheEnd(home.getView(), R.id.rv_video_list, "Online shopping festival breaks records", 15,
                ((SwipeRefreshLayout.OnRefreshListener) home)::onRefresh);
        // the second page is asked with demo's token too: video 5 there shows demo's like
        RecyclerView list = home.getView().findViewById(R.id.rv_video_list);
        // Position 12 is the third row of the second page (positions 10 to 14), so scrolling there
        // checks a row that came from the next-page request.
        list.scrollToPosition(12);
        waitFor(() -> list.findViewHolderForAdapterPosition(12) != null);
        View row = list.findViewHolderForAdapterPosition(12).itemView;
        assertTrue(Screens.shows(row, "Internet Plus: factories go online"));
        ImageView like = row.findViewById(R.id.tv_list_video_likes).findViewById(R.id.iv_icon);
        // The icon is identified by the resource it was created from; fav_blue marks a video demo
        // has liked.
        assertEquals(R.drawable.fav_blue, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void normalChannelPageToTheEndAndRefresh() {
        FragmentNormalChannel finance = Screens.selectTab(Screens.startMain(), 1);
        // Finance has 12 items, so its second page holds 2 before the empty page.
        pageToTheEnd(finance.getView(), R.id.rv_channel_video_list, "Insurance firms expand abroad", 12, finance::onRefresh);
    }

    @Test
    public void likingAPlayingRowKeepsItPlaying() throws Exception {
        Screens.logInDemo(server);
        FragmentHome home = Screens.selectTab(Screens.startMain(), 0);
        RecyclerView list = home.getView().findViewById(R.id.rv_video_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView; // video 26
        // Starting playback first is the point of the test: the like update below must not stop
        // this row's video.
        row.findViewById(R.id.bt_start_video).performClick();
        VideoView video = row.findViewById(R.id.vv_video);
        assertTrue(video.isPlaying());
        TextView likes = row.findViewById(R.id.tv_list_video_likes).findViewById(R.id.tv_title);
        String before = likes.getText().toString();
        row.findViewById(R.id.tv_list_video_likes).performClick();
        // A changed likes label shows the like request has returned and the row has been updated.
        waitFor(() -> !before.equals(likes.getText().toString()));
        assertTrue(video.isPlaying());
    }

    /** First page of 10 (newest shown first), next page by scrolling, the empty page ends it, a refresh starts over. */
    private static void pageToTheEnd(View screen, int listId, String newest, int all, Runnable refresh) {
        RecyclerView list = screen.findViewById(listId);
        SwipeRefreshLayout spinner = screen.findViewById(R.id.srl_refresh_layout);
        // Exactly 10 items on arrival is the first page; the newest item must be among the shown
        // rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(Screens.shows(list, newest));
        Screens.scrollToEnd(list);
        // The second scroll adds the rest, so the second page holds all minus 10 items, for
        // example 5 when all is 15.
        waitFor(() -> list.getAdapter().getItemCount() == all);
        // This third scroll asks for a page that comes back empty; the spinner runs until that
        // reply arrives.
        Screens.scrollToEnd(list);
        assertTrue(spinner.isRefreshing());
        waitFor(() -> !spinner.isRefreshing());
        // After the empty page the list is marked finished, so scrolling again starts no request
        // and the count stays at all.
        Screens.scrollToEnd(list);
        assertFalse("nothing is asked after the empty page", spinner.isRefreshing());
        assertEquals(all, list.getAdapter().getItemCount());
        // A refresh reloads from the first page, so the list drops back to 10.
        refresh.run();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Paging works again after the refresh, so the finished state from the empty page must
        // have been reset.
        Screens.scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    @Test
    public void moreOpensChannelsAndActivity() throws Exception {
        MainActivity main = Screens.startMain();
        // Tab 4 is the More tab, with the on-top channels in one grid and the remaining channels
        // in the other.
        FragmentMore more = Screens.selectTab(main, 4);
        GridLayout onTop = more.getView().findViewById(R.id.vg_main_channels);
        GridLayout others = more.getView().findViewById(R.id.vg_other_channels);
        String[] otherTitles = {"活动", "Companies", "Business", "Lifestyle"};
        // Two rounds check the first load and the result of one refresh; a refresh that added to
        // the grids rather than replacing their children would leave more than four in each.
        for (int refresh = 0; refresh < 2; refresh++) {
            waitFor(() -> onTop.getChildCount() == 4 && others.getChildCount() == 4);
            assertEquals("Home", ((TextView) onTop.getChildAt(0)).getText().toString());
            for (int i = 0; i < 4; i++) {
                assertEquals(otherTitles[i], ((TextView) others.getChildAt(i)).getText().toString());
            }
            more.onRefresh();
            // The spinner has to stop before the next round counts the children, or the first
            // round's views would pass again.
            waitFor(() -> !((SwipeRefreshLayout) more.getView().findViewById(R.id.srl_refresh_layout)).isRefreshing());
        }

        // Child 2 is the "Business" channel; its screen is matched by a headline from that
        // channel's list.
        others.getChildAt(2).performClick();
        BaseActivity business = follow(main);
        waitFor(() -> Screens.shows(business.getWindow().getDecorView(), "Business Weekly: cloud start-ups"));
        // Child 0 is the first other channel, which opens FragmentMoreActivity titled with that
        // channel's name.
        others.getChildAt(0).performClick();
        BaseActivity activity = follow(main);
        assertEquals(FragmentMoreActivity.class, screenOf(activity));
        assertEquals("活动", activity.getActionBar().getTitle().toString());
    }
}
