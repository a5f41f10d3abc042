/*
 * Shows a row of stock market tabs, the selected market's quotation figures and a paged news list,
 * all filled from network callbacks. A refresh, on resume or swipe, requests the market list. The
 * "get_stocks" response rebuilds one MarketView per market, keeps or picks the current market and
 * requests its detail, which the "stock_market" response draws through
 * updateSelectedStockMarketModel. Scrolling to the last news row asks for the page after the last
 * loaded id, until an empty page sets endOfListReached. The swipe spinner's refreshing state also
 * guards against overlapping page loads, and each final response or error clears it.
 */
package com.caltevan.cbn.ui.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.AppController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.QuotationModel;
import com.caltevan.cbn.models.StockMarketModel;
import com.caltevan.cbn.models.StockNewsModel;
import com.caltevan.cbn.network.parsers.StocksParser;
import com.caltevan.cbn.network.serverRequests.StocksServerRequests;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.adapters.StockNewsAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.utils.ChineseNumeralsUtils;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.widgets.MarketView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStocksMarket extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NetworkResponseInterface, View.OnClickListener {

    private ViewGroup vg_stock_market_header;
    private ViewGroup vg_stock_markets;
    private TextView tv_current_quotation, tv_value_increase, tv_percentage_increase, tv_opening_quotation_value, tv_highest_quotation_value, tv_lowest_quotation_value;
    private TextView tv_transaction_volume_value;
    private ImageView iv_arrow;
    private SwipeRefreshLayout srl_refresh_layout;
    private RecyclerView lv_stock_market_news;

    private LinearLayoutManager llm_news;

    /**
     * Market whose figures and news are shown, null until a market list arrives. A later model
     * with the same id is merged into this object rather than replacing it, and after each
     * "get_stocks" response its id decides which detail to request.
     */
    private StockMarketModel currentMarket;
    private int inreaseColor, decreaseColor;

    /**
     * Set when a next-news page comes back empty. It is cleared whenever any model, or null, is
     * applied, so paging resumes after switching markets or refreshing.
     */
    private boolean endOfListReached = false;

    /**
     * The adapter's backing list. It is cleared, refilled and appended in place and the adapter is
     * notified each time, so this same instance must stay in use.
     */
    private final List<StockNewsModel> newsList = new ArrayList<>();
    /**
     * Keyed by market code and rebuilt on each market list response. A repeated code overwrites
     * the earlier entry, though each model still gets its own tab.
     */
    private final Map<String, StockMarketModel> stockMarkets = new HashMap<>();

    private StockNewsAdapter stockNewsAdapter;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both colors are read once here and reused by every header update.
        inreaseColor = res.getColor(R.color.stock_market_increase);
        decreaseColor = res.getColor(R.color.stock_market_decrease);
    }

    @Override public void onResume()
    {
        super.onResume();
        // Each resume reloads the market list, which restarts the whole chain of list, detail and
        // header update.
        onRefresh();
        setupHeader();
        activity.setupDefaultActionBarAppereance();
    }

    protected void setupHeader()
    {
        setupActionBarTitleAndColor(R.string.str_stocks, null, res.getColor(R.color.actionbar_home_color));
    }

    @Override public int getLayoutId()
    {
        return R.layout.fragment_stock_market;
    }

    @Override protected void findViews(View rootView)
    {
        vg_stock_market_header = (ViewGroup) rootView.findViewById(R.id.vg_stock_market_header);
        vg_stock_markets = (ViewGroup) vg_stock_market_header.findViewById(R.id.vg_stock_markets);

        tv_current_quotation = (TextView) vg_stock_market_header.findViewById(R.id.tv_current_quotation);

        tv_value_increase = (TextView) vg_stock_market_header.findViewById(R.id.tv_value_increase);
        tv_percentage_increase = (TextView) vg_stock_market_header.findViewById(R.id.tv_percentage_increase);
        iv_arrow= (ImageView) vg_stock_market_header.findViewById(R.id.iv_arrow);

        tv_opening_quotation_value = (TextView) vg_stock_market_header.findViewById(R.id.tv_opening_quotation_value);
        tv_highest_quotation_value = (TextView) vg_stock_market_header.findViewById(R.id.tv_highest_quotation_value);
        tv_lowest_quotation_value = (TextView) vg_stock_market_header.findViewById(R.id.tv_lowest_quotation_value);
        tv_transaction_volume_value = (TextView) vg_stock_market_header.findViewById(R.id.tv_transaction_volume_value);

        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
        lv_stock_market_news = (RecyclerView) rootView.findViewById(R.id.lv_stock_market_news);

        llm_news = new LinearLayoutManager(activity);
        lv_stock_market_news.setLayoutManager(llm_news);
        // Dashed divider between news rows, with the two flags passed to DividerItemDecoration.
        lv_stock_market_news.addItemDecoration(new DividerItemDecoration(res.getDrawable(R.drawable.inset_dashed_light_gray_horizontal_divider), false, true));

        // The adapter is given newsList itself, so later changes to that list only need a notify
        // call.
        stockNewsAdapter = new StockNewsAdapter(activity, newsList);
        lv_stock_market_news.setAdapter(stockNewsAdapter);

        initListeners();
    }

    protected void initListeners()
    {
        super.setListeners();
        srl_refresh_layout.setOnRefreshListener(this);

        lv_stock_market_news.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The bottom menu is animated by the vertical scroll delta only when the host is a
                // MainActivity.
                FragmentActivity activity = getActivity();
                if(activity instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.animateBottomMenu(dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change. With 20 rows and last visible position 19, 19
                // >= 19 triggers a load; an empty list never does, so paging needs a first page of
                // news from the market detail.
                int totalItemCount = llm_news.getItemCount();

                int lastVisibleItem = llm_news.findLastVisibleItemPosition();

                if (totalItemCount != 0 && (lastVisibleItem >= totalItemCount - 1) && !endOfListReached) {
                    onLoadMore();
                }
            }
        });
    }

    @Override public synchronized void onRefresh()
    {
        // The spinner is shown before the request, which also makes onLoadMore return early while
        // the market list reloads.
        srl_refresh_layout.setRefreshing(true);
        StocksServerRequests.listStockMarkets(this);
    }

    public void onLoadMore()
    {
        // The check and set of the spinner happen together under the layout's lock, so only one
        // page request goes out at a time, and none while a refresh or market load is showing the
        // spinner.
        synchronized (srl_refresh_layout) {
            if (srl_refresh_layout.isRefreshing()) {
                return;
            }
            srl_refresh_layout.setRefreshing(true);
        }

        // lastId stays 0 when no news is loaded. Otherwise it is the id of the last row, so with a
        // last id of 512 the request asks for the news following 512.
        int lastId = 0, size = newsList.size();

        if (size > 0)
            lastId = newsList.get(size - 1).getId();

        StocksServerRequests.listNextNews(this, currentMarket.getId(), lastId);
    }

    /**
     * Applies a market model to the header figures, the tab selection and the news list. A null
     * model zeroes every figure, uses the increase color and up arrow, and empties the news.
     */
    private void updateSelectedStockMarketModel(StockMarketModel stockMarketModel)
    {
        // Paging is re-enabled for whatever model is applied next.
        endOfListReached = false;
        if (stockMarketModel == null) {
            currentMarket = stockMarketModel;

            tv_opening_quotation_value.setText(String.valueOf(0.0));
            tv_transaction_volume_value.setText("0");
            tv_current_quotation.setText(String.valueOf(0.0));
            iv_arrow.setImageResource(R.drawable.ic_up_market);
            tv_current_quotation.setTextColor(inreaseColor);
            tv_highest_quotation_value.setText(String.valueOf(0.0));
            tv_highest_quotation_value.setTextColor(inreaseColor);
            tv_lowest_quotation_value.setText(String.valueOf(0.0));
            tv_lowest_quotation_value.setTextColor(inreaseColor);
            tv_value_increase.setText(String.valueOf(Math.abs(0.0)));
            tv_value_increase.setTextColor(inreaseColor);
            tv_percentage_increase.setText(Math.abs(0.0) + "%");
            tv_percentage_increase.setTextColor(inreaseColor);

            newsList.clear();
            if (stockNewsAdapter != null)
                stockNewsAdapter.notifyDataSetChanged();
        } else {
            // Same id as the shown market: its quotation and news are copied into the existing
            // object, so a tab tap and the later detail response for one id update one
            // currentMarket.
            if (currentMarket != null && stockMarketModel.getId() == currentMarket.getId()) {
                currentMarket.setQuotationModel(stockMarketModel.getQuotationModel());
                currentMarket.setNews(stockMarketModel.getNews());
            } else {
                currentMarket = stockMarketModel;
            }

            /**
             * Change selection of selected market and unselect others
             */
            for (int i = 0; i < vg_stock_markets.getChildCount(); i++) {
                // Every child is expected to be a MarketView tagged with its model, as built in
                // onSuccess. Selection is matched by market code, not by id.
                MarketView marketView = (MarketView) vg_stock_markets.getChildAt(i);
                StockMarketModel taggedModel = (StockMarketModel) marketView.getTag();
                boolean isSelected = taggedModel.getMarket_code().equals(stockMarketModel.getMarket_code());
                marketView.setSelected(isSelected);


            }

            QuotationModel quotationModel = stockMarketModel.getQuotationModel();

            // Without a quotation the header gets the same zeroed display as a null model.
            if (quotationModel == null) {
                tv_opening_quotation_value.setText(String.valueOf(0.0));
                tv_transaction_volume_value.setText("0");

                tv_current_quotation.setText(String.valueOf(0.0));

                iv_arrow.setImageResource(R.drawable.ic_up_market);
                tv_current_quotation.setTextColor(inreaseColor);
                tv_highest_quotation_value.setText(String.valueOf(0.0));
                tv_highest_quotation_value.setTextColor(inreaseColor);
                tv_lowest_quotation_value.setText(String.valueOf(0.0));
                tv_lowest_quotation_value.setTextColor(inreaseColor);
                tv_value_increase.setText(String.valueOf(Math.abs(0.0)));
                tv_value_increase.setTextColor(inreaseColor);
                tv_percentage_increase.setText(Math.abs(0.0) + "%");
                tv_percentage_increase.setTextColor(inreaseColor);

            } else {
                double opening = quotationModel.getOpening_quotation();
                // Two decimals in the default locale, so 3245.678 shows as "3245.68".
                tv_opening_quotation_value.setText(String.format("%.2f", opening));

                String volume = null;
                // Volume format depends on the currency string. The first escaped symbol goes
                // through ChineseNumeralsUtils, "$" uses US currency format (1234567 becomes
                // "$1,234,567.00"), the next escaped symbol uses German currency format, and any
                // other value uses the device locale's currency format.
                if ("\u5143".equals(quotationModel.getCurrency())) {
                    volume = ChineseNumeralsUtils.getChineseNumber(activity, quotationModel.getVolume());
                } else if ("$".equals(quotationModel.getCurrency())) {
                    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
                    volume = nf.format(quotationModel.getVolume());
                } else if ("\u20ac".equals(quotationModel.getCurrency())) {
                    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.GERMANY);
                    volume = nf.format(quotationModel.getVolume());
                } else {
                    NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.getDefault());
                    volume = nf.format(quotationModel.getVolume());
                }

                tv_transaction_volume_value.setText(volume);

                double current = quotationModel.getCurrent_quotation();
                tv_current_quotation.setText(String.format("%.2f", current));

                double highest = quotationModel.getHighest_quotation();
                tv_highest_quotation_value.setText(String.format("%.2f", highest));

                // Highest and lowest are colored against the opening value. A value equal to the
                // opening gets the decrease color, so with opening 10.00 a lowest of 9.50 or 10.00
                // is shown in the decrease color.
                if (highest > opening) {
                    tv_highest_quotation_value.setTextColor(inreaseColor);
                } else {
                    tv_highest_quotation_value.setTextColor(decreaseColor);
                }

                double lowest = quotationModel.getLowest_quotation();
                tv_lowest_quotation_value.setText(String.format("%.2f", lowest));

                if (lowest > opening) {
                    tv_lowest_quotation_value.setTextColor(inreaseColor);
                } else {
                    tv_lowest_quotation_value.setTextColor(decreaseColor);
                }

                double increase = quotationModel.getCurrent_quotation_diff();
                tv_value_increase.setText(String.format("%.2f", increase));
                // A change of exactly zero counts as a decrease: decrease color and down arrow.
                if (increase > 0.0) {
                    tv_value_increase.setTextColor(inreaseColor);
                } else {
                    tv_value_increase.setTextColor(decreaseColor);
                }

                if (increase > 0.0) {
                    iv_arrow.setImageResource(R.drawable.ic_up_market);
                    tv_current_quotation.setTextColor(inreaseColor);
                } else {
                    iv_arrow.setImageResource(R.drawable.ic_down_market);
                    tv_current_quotation.setTextColor(decreaseColor);
                }

                // The percent field is read as a fraction and scaled by 100, so 0.0123 shows as
                // "1.23%".
                double percIncrease = quotationModel.getCurrent_quotation_percent() * 100;
                tv_percentage_increase.setText(String.format("%.2f", percIncrease) + "%");

                if (percIncrease > 0.0) {
                    tv_percentage_increase.setTextColor(inreaseColor);
                } else {
                    tv_percentage_increase.setTextColor(decreaseColor);
                }
            }

            // News is replaced, not appended, with the model's own list. A null list leaves the
            // view empty.
            newsList.clear();
            List<StockNewsModel> stockNews = stockMarketModel.getNews();

            if (stockNews != null) {
                newsList.addAll(stockNews);
            }


            // The adapter exists only once findViews has run.
            if (stockNewsAdapter != null)
                stockNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onSuccess(String tag, JSONArray response)
    {
        super.onSuccess(tag, response);
        if ("get_stocks".equals(tag)) {
            List<StockMarketModel> stockMarketList = StocksParser.parseStockMarketList(response);

            // Full display width in pixels, used to size four tabs per screen width.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            int dividersOffset = res.getDimensionPixelSize(R.dimen.defaultDivider);

            // Old keys and tabs are both dropped so markets missing from the new list disappear.
            stockMarkets.clear();
            vg_stock_markets.removeAllViews();

            for (int i = 0; i < stockMarketList.size(); i++) {
                StockMarketModel stockMarketModel = stockMarketList.get(i);
                stockMarkets.put(stockMarketModel.getMarket_code(), stockMarketModel);

                MarketView marketView = new MarketView(activity);
                marketView.setMarketName(stockMarketModel.getName());
                marketView.setMarketId(stockMarketModel.getMarket_code());

                marketView.setTag(stockMarketModel);
                marketView.setOnClickListener(this);
                vg_stock_markets.addView(marketView);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) marketView.getLayoutParams();
                int margin = res.getDimensionPixelSize(R.dimen.small_margin);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Each tab takes a quarter of the width minus both side margins and one divider.
                // With width 1080, margin 8 and divider 2 that is 270 - 16 - 2 = 252 px.
                params.width = width / 4 - margin * 2 - dividersOffset;
                params.setMargins(margin, margin, margin, margin);
                marketView.setLayoutParams(params);
            }

            // The previously selected market is kept across refreshes. With none selected, the
            // first listed market is used; with none listed, the spinner stops here.
            if (currentMarket != null) {
                StocksServerRequests.stockMarket(this, currentMarket.getId());
            } else {
                if (stockMarketList.size() > 0) {
                    currentMarket = stockMarketList.get(0);
                    StocksServerRequests.stockMarket(this, currentMarket.getId());
                } else {
                    srl_refresh_layout.setRefreshing(false);
                }
            }

            // The header is updated at once with whatever currentMarket holds: cached data, a list
            // model or null, which zeroes it. The detail response replaces it later.
            updateSelectedStockMarketModel(currentMarket);

        } else if ("get_next_news".equals(tag)) {
            MLog.w("volley", response.toString());
            List<StockNewsModel> newItems = StocksParser.parseStockNewsList(response);

            // An empty page stops scroll-triggered loads until another model is applied. The items
            // are still appended and the adapter notified.
            if (newItems.size() == 0)
                endOfListReached = true;
            newsList.addAll(newItems);

            if (stockNewsAdapter != null)
                stockNewsAdapter.notifyDataSetChanged();

            // Stopping the spinner also releases the guard in onLoadMore.
            srl_refresh_layout.setRefreshing(false);
        }
    }

    @Override public void onSuccess(String tag, JSONObject response)
    {
        super.onSuccess(tag, response);
        if ("stock_market".equals(tag)) {
            // Detail of one market, merged or applied through the same header update used by taps
            // and list responses.
            StockMarketModel stockMarketModel = StocksParser.parseStockMarket(response);


            updateSelectedStockMarketModel(stockMarketModel);

            srl_refresh_layout.setRefreshing(false);
        }
    }

    @Override public void onSuccess(String tag, String response)
    {
        super.onSuccess(tag, response);
    }

    @Override public void onError(String tag, int responseCode, VolleyError error)
    {
        super.onError(tag, responseCode, error);
        // Errors for any tag stop the spinner, so a later scroll or swipe can try again.
        srl_refresh_layout.setRefreshing(false);
    }

    @Override public void onClick(View v)
    {
        if (v instanceof MarketView) {
            Object object = v.getTag();
            if (object instanceof StockMarketModel) {
                // The tapped model is shown immediately, then replaced when its detail response
                // arrives. A next page still coming for the market shown before is dropped.
                AppController.getInstance().cancelPendingRequests(StocksServerRequests.VOLLEY_QUEUE_GET_NEXT_NEWS);
                // The spinner blocks onLoadMore until the detail or an error arrives.
                srl_refresh_layout.setRefreshing(true);
                StockMarketModel stockMarketModel = (StockMarketModel) object;
                StocksServerRequests.stockMarket(this, stockMarketModel.getId());
                updateSelectedStockMarketModel(stockMarketModel);
            }
        }
    }
}
