/*
 * Hosts the home screen: a tabbed action bar and a ViewPager that hold one page per on-top channel
 * plus a trailing extra channel, and a footer of four buttons that open other screens. Channels
 * are first loaded from the list cached in preferences. A server request then replies with a
 * JSONArray, which is parsed, cached and applied through updateChannels. The channels list, the
 * action bar tabs and the pager fragments share indexes, so each rebuild refills both tabs and
 * fragments from it. Tapping a tab moves the pager, and changing the page reselects the tab,
 * restyles the icons and stops any playing media players.
 */
package com.caltevan.cbn.ui.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.CurrentSession;
import com.caltevan.cbn.controllers.FragmentController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.mediaPlayers.CBNListsMediaPlayer;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.network.parsers.ChannelsParser;
import com.caltevan.cbn.network.serverRequests.ChannelsServerRequests;
import com.caltevan.cbn.ui.adapters.TabPagerAdapter;
import com.caltevan.cbn.ui.fragments.BaseFragment;
import com.caltevan.cbn.utils.Utils;
import com.caltevan.cbn.widgets.FooterButton;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for footer clicks, for tab and page events, and for network replies to
 * the channel request.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ActionBar.TabListener,
        ViewPager.OnPageChangeListener, NetworkResponseInterface {

    /**
     * Id given to the extra trailing channel built in initChannels.
     */
    private final static int moreID = -1;

    private PreferencesController preferencesController;

    private ChannelModel more;
    /**
     * Ordered tab list in which position i is both tab i and pager page i. It is final, so it is
     * cleared and refilled rather than replaced.
     */
    private final List<ChannelModel> channels = new ArrayList<>();
    private static String moreColor = "#BDBDBD";
    /**
     * action_bar_color tints the TV details screen. stocks_color and stocks_title are defaults
     * that updateChannels replaces with the theme colour and title of an on-top STOCKS channel.
     */
    private String action_bar_color = "#3656A8";
    private String stocks_color = "#3656A8";


    private ActionBar actionBar;
    private ViewPager vp_fragments_pager;
    private LinearLayout ll_footer_menu;

    private FooterButton fb_tv;
    private FooterButton fb_stocks;
    private FooterButton fb_search;
    private FooterButton fb_subs;

    private TabPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Last selected page, compared in onPageSelected to decide whether media players must stop.
     */
    private int currentFragmentPosition = 0;
    private View main_layout;
    private Resources res;
    private String stocks_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the analytics session continuation window to 10 * 1000 = 10000 ms.
        MobclickAgent.setSessionContinueMillis(10 * 1000);
        preferencesController = PreferencesController.getInstance(this);
        setContentView(R.layout.activity_main);
        res = getResources();
        stocks_title = getString(R.string.str_stocks);
        // Builds the extra channel before any updateChannels call appends it.
        initChannels();

        main_layout = findViewById(R.id.main_layout);
        vp_fragments_pager = (ViewPager) findViewById(R.id.vp_fragments_pager);
        vp_fragments_pager.setOnPageChangeListener(this);
        actionBar = this.getActionbar();
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(res.getColor(R.color.white)));

        // Channels is still empty here, so this attaches an adapter with no pages, and
        // updateChannels below rebuilds it.
        notifyAdapter();

        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        intiFooterButtons();

        // Cached channels are shown first, and the request below answers through onSuccess with
        // the server list.
        updateChannels(preferencesController.getChannelList());
        ChannelsServerRequests.channelsList(this, null);
    }


    /**
     * A positive dy slides the footer down by header_height, hiding it, and zero or negative
     * brings it back to its resting place. withLayer renders it on a hardware layer during the
     * animation.
     */
    public void animateBottomMenu(int dy) {
        if (dy > 0) {
            ll_footer_menu.animate()
                    .translationY(res.getDimension(R.dimen.header_height))
                    .withLayer();
        } else {
            ll_footer_menu.animate()
                    .translationY(0)
                    .withLayer();

        }

    }

    @Override
    public void onClick(View v) {
        // Each details launch passes the page kind in "fragment", a parsed colour int in
        // "actionbar_color" and a title in "name".
        switch (v.getId()) {
            case R.id.fb_live:
                Intent live_intent = new Intent(this, DetailsActivity.class);
                live_intent.putExtra("fragment", "live");
                live_intent.putExtra("actionbar_color", ColorController.parseColor(action_bar_color));
                live_intent.putExtra("name", getString(R.string.str_tv));
                startActivity(live_intent);
                break;
            case R.id.fb_stocks:
                Intent stocks_intent = new Intent(this, DetailsActivity.class);
                stocks_intent.putExtra("fragment", "stocks");
                stocks_intent.putExtra("actionbar_color", ColorController.parseColor(stocks_color));
                stocks_intent.putExtra("name", stocks_title);
                startActivity(stocks_intent);
                break;
            case R.id.fb_search:
                // Search opens the subclass without an action bar.
                Intent search_intent = new Intent(this, NoActionBarDetailsActivity.class);
                search_intent.putExtra("fragment", "search");
                search_intent.putExtra("actionbar_color", getColor(R.color.actionbar_home_color));
                search_intent.putExtra("name", getString(R.string.str_search));
                startActivity(search_intent);
                break;
            case R.id.fb_subs:
                PreferencesController preferenceController = PreferencesController.getInstance(this);
                // Subscriptions need a signed-in user, and a login prompt is shown otherwise.
                if (preferenceController.isUserLoggedIn()) {
                    FragmentController.goToUserCenterFragment(this, "subscriptions");
                } else {
                    UserController.showLoginAlert(this);
                }
                break;
            default:
                break;
        }
    }

    private void intiFooterButtons() {
        ll_footer_menu = (LinearLayout) findViewById(R.id.ll_footer_menu);

        fb_tv = (FooterButton) findViewById(R.id.fb_live);
        fb_stocks = (FooterButton) findViewById(R.id.fb_stocks);
        fb_search = (FooterButton) findViewById(R.id.fb_search);
        fb_subs = (FooterButton) findViewById(R.id.fb_subs);

        setClickListener(fb_tv, this);
        setClickListener(fb_stocks, this);
        setClickListener(fb_search, this);
        setClickListener(fb_subs, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the base action bar look on each return and keeps the up arrow hidden.
        setupDefaultActionBarAppereance();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Rebuilds every tab from channels, each starting gray, then calls onPageSelected to select
     * and colour autoSelectTabPosition. Does nothing before actionBar is set.
     */
    public void populateTabs(int autoSelectTabPosition) {
        if (actionBar != null && channels != null) {
            actionBar.removeAllTabs();
            for (ChannelModel channel : channels) {
                ActionBar.Tab tab;
                tab = actionBar.newTab();
                setTabCustomView(tab, channel, true);

                tab.setTabListener(this);
                actionBar.addTab(tab);
            }
            onPageSelected(autoSelectTabPosition);
        }
    }

    private View getCustomTabView(ChannelModel channel, boolean isGray) {
        View view = getLayoutInflater().inflate(R.layout.tab_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // Half the bar's height, taken from the theme: before the bar's first layout its getHeight() is 0.
        TypedArray bar = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar.getDimensionPixelSize(0, 0) / 2);
        bar.recycle();
        view.setLayoutParams(params);
        tv_title.setText(channel.getTitle());
        // The theme colour is used only in the coloured branches below, while gray tabs use
        // main_tabs_text_color.
        int color = ColorController.parseColor(channel.getTheme_color());
        Drawable drawable;
        String icon_gray = channel.getIcon_grey();
        String icon_color = channel.getIcon_color();
        // A base64 icon string is decoded into a Drawable. When the needed string is empty, the
        // type_icon shape is mutated so its colour change does not reach other users of that
        // resource, then filled with gray or the theme colour.
        if (isGray && !TextUtils.isEmpty(icon_gray)) {
            tv_title.setTextColor(getColor(R.color.main_tabs_text_color));
            byte[] byteArray = Base64.decode(icon_gray,
                    Base64.DEFAULT
            );
            ByteArrayInputStream in = new ByteArrayInputStream(byteArray);
            drawable = Drawable.createFromStream(in, channel.getTitle());
        } else if (isGray) {
            tv_title.setTextColor(getColor(R.color.main_tabs_text_color));
            drawable = (GradientDrawable) res.getDrawable(R.drawable.type_icon).mutate();
            ((GradientDrawable) drawable).setColor(Color.GRAY);
        } else {
            if (!TextUtils.isEmpty(icon_color)) {
                tv_title.setTextColor(color);
                byte[] byteArray = Base64.decode(icon_color,
                        Base64.DEFAULT
                );
                ByteArrayInputStream in = new ByteArrayInputStream(byteArray);
                drawable = Drawable.createFromStream(in, channel.getTitle());
            } else {
                drawable = (GradientDrawable) res.getDrawable(R.drawable.type_icon).mutate();
                tv_title.setTextColor(color);
                ((GradientDrawable) drawable).setColor(color);
            }
        }
        iv_icon.setImageDrawable(drawable);
        return view;
    }

    /**
     * Creates one fragment per channel by its type and sets a new adapter, so the pages match
     * channels index for index.
     */
    private void notifyAdapter() {
        fragments.clear();
        for (ChannelModel channelModel : channels) {
            String type = channelModel.getType();
            fragments.add(FragmentController.getFragmentByType(type, channelModel));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        vp_fragments_pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int tabPosition = tab.getPosition();
        // Skipped while the pager has no children or already shows that page, as when the
        // selection came from onPageSelected.
        if (vp_fragments_pager.getChildCount() > 0 && vp_fragments_pager.getCurrentItem() != tabPosition) {
            vp_fragments_pager.setCurrentItem(tabPosition);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the up arrow hidden during swipes.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    private void setTabCustomView(ActionBar.Tab tab, ChannelModel channel, boolean isGray) {
        tab.setCustomView(null);
        tab.setCustomView(getCustomTabView(channel, isGray));
    }

    private void replaceTabCustomView(final int position, final ChannelModel channelModel, boolean isGray) {
        // The guard keeps getTabAt in range if channels holds more entries than there are tabs.
        if (actionBar.getTabCount() > position) {
            ActionBar.Tab tab = actionBar.getTabAt(position);
            setTabCustomView(tab, channelModel, isGray);
        }
    }

    private void grayScaleAllTab() {
        int i = 0;
        // The counter pairs each channel with the tab at the same index.
        for (ChannelModel channel : channels) {
            replaceTabCustomView(i++, channel, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Negative positions are ignored, such as the -1 that updateChannels passes when no
        // channels remain.
        if (position >= 0 && channels.size() >= position) {
            actionBar.setSelectedNavigationItem(position);
            // All tabs are grayed first, then only the selected one is redrawn in colour.
            grayScaleAllTab();
            replaceTabCustomView(position, channels.get(position), false);
            // Media stops only when the page really changed, not when the same page is selected
            // again.
            if (currentFragmentPosition != position) {
                stopAllMediaPlayers();
            }
            currentFragmentPosition = position;
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected void stopAllMediaPlayers() {
        // Walks the shared session list, skipping null entries and players that are not playing.
        for (CBNListsMediaPlayer media_player : CurrentSession.getMedia_players()) {
            if (media_player != null && media_player.isPlaying()) {
                media_player.stop();
            }
        }
    }

    /**
     * A null list leaves the current tabs untouched, so a failed parse keeps the cached channels
     * on screen.
     */
    protected void updateChannels(List<ChannelModel> channelsList) {
        if (channelsList != null) {
            channels.clear();
            for (ChannelModel channelModel : channelsList) {
                // Only on-top channels become tabs.
                if (channelModel.isOn_top()) {
                    if (ChannelModel.ChannelType.STOCKS.equals(channelModel.getType())) {
                        stocks_color = channelModel.getTheme_color();
                        stocks_title = channelModel.getTitle();
                    }
                    channels.add(channelModel);
                }
            }
            // The extra channel is appended last, and only when at least one channel passed the
            // filter.
            if (channels.size() != 0) {
                channels.add(more);
            }

            int index = 0;

            // Keeps the current tab where possible. A selected index of 5 with four channels gives
            // min(max(5,0),3) = 3, and no selection (-1) gives 0. With no channels the result is
            // min(0,-1) = -1, which onPageSelected ignores. Any exception leaves index at 0.
            try {
                index = Math.max(actionBar.getSelectedNavigationIndex(), 0);
                index = Math.min(index, channels.size() - 1);
            } catch (Exception e) {

            }

            // Tabs are rebuilt before the pager adapter.
            populateTabs(index);
            notifyAdapter();

        }
    }


    @Override
    public void onSuccess(String tag, JSONArray response) {
        super.onSuccess(tag, response);
        // The parsed list is cached only when non-null, so the next launch shows it first.
        List<ChannelModel> channelsList = ChannelsParser.parseChannelsList(response);
        if (channelsList != null) {
            preferencesController.saveChannelList(channelsList);
        }
        updateChannels(channelsList);
    }

    /**
     * Object and string replies, like errors, are only passed on to the base class.
     */
    @Override
    public void onSuccess(String tag, JSONObject response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onSuccess(String tag, String response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onError(String tag, int statusCode, VolleyError error) {
        super.onError(tag, statusCode, error);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback while the screen is paused.
        stopAllMediaPlayers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared player list, then reports the process end to the analytics agent.
        CurrentSession.getMedia_players().clear();
        MobclickAgent.onKillProcess(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The user item opens the user center on its history section, and every item still goes to
        // the base handler.
        switch (item.getItemId()) {
            case R.id.item_user:
                FragmentController.goToUserCenterFragment(this, "history");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the trailing extra channel once. Its MORE type picks its fragment, its id is moreID,
     * and both icon strings are base64 forms of drawable resources.
     */
    private void initChannels() {
        more = new ChannelModel();
        more.setTitle(getString(R.string.str_more));
        more.setTheme_color(moreColor);
        more.setType(ChannelModel.ChannelType.MORE.getValue());
        more.setId(moreID);
        more.setIcon_grey(Utils.getDrawableResourceBase64String(this,R.drawable.btn_more_active));
        more.setIcon_color(Utils.getDrawableResourceBase64String(this,R.drawable.btn_more_inactive));
    }

}
