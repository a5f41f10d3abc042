/*
 * Checks the stock markets screen, reached from either the Stocks tab or the footer. It covers the
 * row of market views, the quotation figures and colours of the selected market, and the news list
 * that pages in more items on a swipe up. openTab and openFromFooter both wait until the first
 * market's current quotation shows with the spinner off. Two tests point the static
 * Config.HTTP_SERVER_URL at addresses that never reply, then judge whether a request was sent by
 * whether the spinner stays on.
 */
package com.caltevan.cbn.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.network.Config;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.fragments.FragmentStocksMarket;
import com.caltevan.cbn.utils.ChineseNumeralsUtils;
import com.caltevan.cbn.widgets.MarketView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

public class StocksTest extends MarketsTestCase {

    /** The Stocks tab, once its first market has arrived. */
    private View openTab() {
        launch().getActionBar().getTabAt(2).select();
        View screen = screen(mainController.get(), FragmentStocksMarket.class);
        // 3251.36 is the first market's current quotation, so this waits for the first load to
        // land.
        waitFor(() -> shown(screen, "3251.36"));
        return screen;
    }

    /** The stocks screen from the footer button, once its first market has arrived. */
    private View openFromFooter() {
        MainActivity main = launch();
        main.findViewById(R.id.fb_stocks).performClick();
        View screen = screen(follow(main), FragmentStocksMarket.class);
        waitFor(() -> shown(screen, "3251.36"));
        return screen;
    }

    /**
     * A market counts as shown only when the refresh spinner is off and the current quotation
     * reads price. The price tells one market's load apart from another's.
     */
    private static boolean shown(View screen, String price) {
        return !((SwipeRefreshLayout) screen.findViewById(R.id.srl_refresh_layout)).isRefreshing()
                && text(screen, R.id.tv_current_quotation).equals(price);
    }

    private static List<MarketView> markets(View screen) {
        return views(screen.findViewById(R.id.vg_stock_markets), MarketView.class);
    }

    /**
     * Counts the adapter's items, not the rows laid out.
     */
    private static int news(View screen) {
        return ((RecyclerView) screen.findViewById(R.id.lv_stock_market_news)).getAdapter().getItemCount();
    }

    @Test
    public void stocksTabShowsMarketsQuotationAndPagedNews() {
        View screen = openTab();
        ImageView arrow = screen.findViewById(R.id.iv_arrow);
        // Rises are drawn in the increase colour and falls in the decrease colour, on the change,
        // the high and the low alike.
        int up = screen.getContext().getColor(R.color.stock_market_increase), down = screen.getContext().getColor(R.color.stock_market_decrease);
        assertEquals(3, markets(screen).size());
        assertTrue(markets(screen).get(0).isSelected());
        assertEquals("2.85亿元", text(screen, R.id.tv_transaction_volume_value));
        assertEquals("40.86", text(screen, R.id.tv_value_increase));
        assertEquals("1.27%", text(screen, R.id.tv_percentage_increase));
        assertEquals("3210.50", text(screen, R.id.tv_opening_quotation_value));
        assertEquals("3262.10", text(screen, R.id.tv_highest_quotation_value));
        assertEquals("3198.20", text(screen, R.id.tv_lowest_quotation_value));
        assertEquals(R.drawable.ic_up_market, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(up, textColor(screen, R.id.tv_value_increase));
        assertEquals(up, textColor(screen, R.id.tv_highest_quotation_value));
        assertEquals(down, textColor(screen, R.id.tv_lowest_quotation_value));
        // The first page holds ten news items; one swipe up loads the next page and brings the
        // list to fourteen.
        assertEquals(10, news(screen));
        swipeUp(screen.findViewById(R.id.lv_stock_market_news));
        waitFor(() -> news(screen) == 14);

        // Selecting the second market deselects the first, reloads the quotation and replaces the
        // news with that market's four items.
        markets(screen).get(1).performClick();
        waitFor(() -> shown(screen, "11338.45"));
        assertFalse(markets(screen).get(0).isSelected());
        assertEquals("-81.55", text(screen, R.id.tv_value_increase));
        assertEquals("-0.71%", text(screen, R.id.tv_percentage_increase));
        assertEquals(R.drawable.ic_down_market, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(down, textColor(screen, R.id.tv_percentage_increase));
        assertEquals(down, textColor(screen, R.id.tv_current_quotation));
        assertEquals(4, news(screen));
    }

    @Test
    public void volumeInYuanIsWrittenInChineseUnitsByMagnitude() {
        Context context = RuntimeEnvironment.getApplication();
        // Each amount is expected in the largest unit it reaches, with two decimals. For example,
        // 12345 becomes 1.23 in the 万 unit, while 5 stays in plain 元 as 5.00.
        assertEquals("2.85亿元", ChineseNumeralsUtils.getChineseNumber(context, 285000000));
        assertEquals("1.23万元", ChineseNumeralsUtils.getChineseNumber(context, 12345));
        assertEquals("2.50千元", ChineseNumeralsUtils.getChineseNumber(context, 2500));
        assertEquals("2.50百元", ChineseNumeralsUtils.getChineseNumber(context, 250));
        assertEquals("2.50十元", ChineseNumeralsUtils.getChineseNumber(context, 25));
        assertEquals("5.00元", ChineseNumeralsUtils.getChineseNumber(context, 5));
    }

    @Test
    public void otherCurrenciesUseTheLocaleAndTheChosenMarketIsKept() {
        View screen = openTab();
        markets(screen).get(2).performClick();
        waitFor(() -> shown(screen, "24731.90"));
        // This market's volume is expected in the locale's currency format, with grouping and two
        // decimals, not in Chinese units.
        assertEquals("$98,000,000.00", text(screen, R.id.tv_transaction_volume_value));
        // back on the screen: reloaded, the chosen market stays
        mainController.pause().resume();
        // Resuming starts a reload at once. The chosen third market stays selected afterwards,
        // with its own three news items.
        assertTrue(((SwipeRefreshLayout) screen.findViewById(R.id.srl_refresh_layout)).isRefreshing());
        waitFor(() -> shown(screen, "24731.90"));
        assertTrue(markets(screen).get(2).isSelected());
        assertEquals(3, news(screen));
    }

    @Test
    public void newsPagingStopsAfterAnEmptyPageUntilAnotherMarketIsShown() throws Exception {
        View screen = openFromFooter();
        View list = screen.findViewById(R.id.lv_stock_market_news);
        SwipeRefreshLayout spinner = screen.findViewById(R.id.srl_refresh_layout);
        // The first swipe brings the list to fourteen items. The second adds nothing, and from
        // then on paging is expected to stop.
        swipeUp(list);
        waitFor(() -> !spinner.isRefreshing() && news(screen) == 14);
        swipeUp(list);
        waitFor(() -> !spinner.isRefreshing());
        // ServerSocket(0) listens on a free port but never accepts, so a request sent there gets
        // no reply and keeps the spinner on.
        try (ServerSocket silent = new ServerSocket(0)) {
            // a server that never answers: a page asked for now keeps the spinner on
            String stand_in = Config.HTTP_SERVER_URL;
            Config.HTTP_SERVER_URL = "http://127.0.0.1:" + silent.getLocalPort();
            // The spinner staying off shows that no page was requested after the empty one.
            swipeUp(list);
            assertFalse(spinner.isRefreshing());
            assertEquals(14, news(screen));

            Config.HTTP_SERVER_URL = stand_in;
            // Showing another market resets paging, so the next swipe sends a request that never
            // gets a reply and the spinner stays on.
            markets(screen).get(1).performClick();
            waitFor(() -> shown(screen, "11338.45"));
            Config.HTTP_SERVER_URL = "http://127.0.0.1:" + silent.getLocalPort();
            swipeUp(list);
            assertTrue(spinner.isRefreshing());
        }
    }

    @Test
    public void unreachableServerStopsTheSpinner() {
        MainActivity main = launch();
        // Points the app at port 1, where nothing is expected to answer. The screen must still
        // stop its spinner, show an empty quotation and add no market views.
        Config.HTTP_SERVER_URL = "http://127.0.0.1:1";
        main.findViewById(R.id.fb_stocks).performClick();
        View screen = screen(follow(main), FragmentStocksMarket.class);
        waitFor(() -> shown(screen, ""));
        assertEquals(0, markets(screen).size());
    }
}
