/*
 * Shows the detail screen for one media item: the player area, name, HTML description, date,
 * channel and category header, the favourite, download, share and subscribe buttons, and a list of
 * related or recommended child videos. onCreate reads the model from the fragment arguments and
 * asks the server for its full record. findViews binds the views and fills them from the model,
 * and onResume sets the header and requests the first page of the current child list. Replies come
 * back through the onSuccess and onError callbacks, matched by a string tag, and update the shared
 * mediaModel or the two child lists before the views are redrawn. Scrolling the body to its exact
 * bottom loads the next page after the last loaded id, until an empty page marks that list as
 * ended.
 */
package com.caltevan.cbn.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.CommentsController;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.SubscriptionsController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.mediaPlayers.CBNListsMediaPlayer;
import com.caltevan.cbn.models.ShareGridModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.categories.SerialModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.models.media.VideoModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.serverRequests.VideosServerRequests;
import com.caltevan.cbn.ui.adapters.ChildVideoListAdapter;
import com.caltevan.cbn.ui.adapters.ShareGridAdapter;
import com.caltevan.cbn.ui.adapters.ShareViewPagerAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.utils.DateUtils;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.Utils;
import com.caltevan.cbn.widgets.CategoryNameView;
import com.caltevan.cbn.widgets.CircleImageView;
import com.caltevan.cbn.widgets.FooterButton;
import com.caltevan.cbn.widgets.FullDateAndTimeView;
import com.caltevan.cbn.widgets.ScrollViewExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles view clicks, share grid item clicks, network replies, pull-to-refresh, the
 * comment field's editor action and body scrolling. Each listener is registered in setListeners.
 */
public class FragmentVideoDetails extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NetworkResponseInterface, SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, ScrollViewExt.ScrollViewListener {

    /**
     * Ids that identify share targets inside ShareGridModel entries. addShareActionsModels builds
     * the grid from them.
     */
    public static final int ID_WEIBO = 1;
    public static final int ID_TENCENT = 2;
    public static final int ID_QZONE = 3;
    public static final int ID_WECHAT = 4;
    public static final int ID_MOMENTS = 5;
    /**
     * Argument key. When it is present and true, onResume opens the share panel as if the share
     * button had been tapped. The arguments are not cleared, so the panel opens again on every
     * resume while the flag stays true.
     */
    public static final String KEY_OPEN_SHARE = "key_open_share";
    /**
     * Argument key for the serialized MediaModel. onCreate and onResume read the arguments with no
     * null check, so the fragment must be created with an arguments bundle.
     */
    public static final String KEY_VIDEO = "key_video";

    private CBNListsMediaPlayer media_player;
    private ShareViewPagerAdapter shareViewPagerAdapter;
    private View rl_video_views;

    /**
     * Share ViewPager pages, one GridView for each six share entries. initShareViewPager clears
     * and rebuilds this list.
     */
    private List<View> viewList = new ArrayList<>();

    /**
     * Share entries. They are cleared before being refilled, so repeated calls to
     * initShareViewPager do not duplicate them.
     */
    private List<ShareGridModel> share_grid_list = new ArrayList<>();

    protected CircleImageView iv_subscription_icon;

    protected TextView tv_category_name;
    protected CategoryNameView tv_channel_name;
    protected TextView tv_video_name;
    protected TextView tv_video_desc;
    protected TextView tv_video_desc_no_thumb;
    protected TextView tv_company_name;
    protected TextView tv_subscription_name;
    protected TextView tv_subscription_info;
    protected FullDateAndTimeView v_date_and_time;
    protected FooterButton bt_add_fav;
    protected FooterButton bt_download;

    private ViewGroup vg_share_panel;

    private ViewPager vp_share;

    protected FooterButton bt_share;
    protected TextView bt_subscribe;
    protected Button bt_related;
    protected Button bt_recommended;
    protected ViewGroup vg_subscribe;

    protected View frame_child_videos_area;
    protected RecyclerView rv_child_videos;
    protected ChildVideoListAdapter childVideosAdapter;

    protected View v_social_panel_divider;

    protected EditText et_comments;
    protected ImageView bt_add_comment;

    /**
     * Cached child lists. Handlers for first-page replies clear and refill a list, and handlers
     * for next-page replies append to it. showSelectedList hands the one matching listType to the
     * adapter.
     */
    protected List<MediaModel> relatedVideos = new ArrayList<MediaModel>();
    protected List<MediaModel> recommendedVideos = new ArrayList<MediaModel>();

    protected MediaModel mediaModel;
    /**
     * Selects which child list is shown, requested, paged and coloured. It starts as related and
     * is forced back to related when the media has no category.
     */
    protected ListType listType = ListType.related;

    protected ScrollViewExt sv_body;
    private SwipeRefreshLayout srl_refresh_layout;

    /**
     * Pixel sizes read in onCreate and used by notifyChildVideosAdapter to compute the height of
     * the child list frame.
     */
    private int itemPadding;
    private int itemHeight;
    private int itemDividerHeight;
    private int headerHeight;

    /**
     * Set when a next-page reply holds no items. onScrollChanged then stops paging that list until
     * a first-page reply resets the flag.
     */
    private boolean endOfRecommendedListReached = false;
    private boolean endOfRelatedListReached = false;

    protected static enum ListType {
        related,
        recommended
    }

    private Button bt_cencel_share_panel;

    /**
     * Colour resource used when the channel colour is missing or cannot be parsed. Subclasses can
     * override it.
     */
    protected int getDefaultColorResource() {
        return R.color.actionbar_home_color;
    }

    /**
     * Requests the full record for this id, sending the stored access token. The reply comes back
     * to this fragment's NetworkResponseInterface callbacks.
     */
    protected void updateVideoDetails(int videoId) {
        VideosServerRequests.video(videoId, this, preferencesController.getAccessToken());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. It is null if the argument is missing, and in that case the
        // detail views show placeholder text.
        mediaModel = (MediaModel) getArguments().getSerializable(KEY_VIDEO);

        super.onCreate(savedInstanceState);
        itemPadding = res.getDimensionPixelSize(R.dimen.small_padding);
        itemHeight = res.getDimensionPixelSize(R.dimen.fav_videos_tumb_height);
        itemDividerHeight = res.getDimensionPixelSize(R.dimen.defaultDivider);
        // The header part of the child list frame: the buttons container plus one small padding.
        // It is added once to the total height of the rows.
        headerHeight = res.getDimensionPixelSize(R.dimen.category_buttons_container_height) + res.getDimensionPixelSize(R.dimen.small_padding);

        // The details request is sent once per fragment creation, not on every resume.
        MediaModel video = getMediaModel();
        if (video != null) {
            updateVideoDetails(video.getId());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_details;
    }

    public void onResume() {
        super.onResume();
        // The date view is shown here and its time and year are hidden below, so only the day and
        // month stay visible.
        ViewController.showView(v_date_and_time);
        setupHeader();
        // Each resume fetches the first page of the current list again, which replaces the cache
        // instead of adding to it.
        requestRecommendedAndRelatedVideosList();

        Bundle b = getArguments();
        if (b.containsKey(KEY_OPEN_SHARE)) {
            boolean open_share = b.getBoolean(KEY_OPEN_SHARE);
            if (open_share) {
                onClick(bt_share);
            }
        }

        if (v_date_and_time != null) {
            v_date_and_time.hideTime();
            v_date_and_time.hideYear();
        }
    }

    protected void setupHeader() {
        String title;

        // The title comes from the category if there is one, otherwise from the media's channel
        // title.
        CategoryModel videoCategory = getVideoCategory();
        // Without a category the channel title is used. An empty title, or no media, falls back
        // to the default action bar look.
        if (videoCategory == null) {
            title = getMediaModel() == null ? null : getMediaModel().getChannel_title();
        } else {
            title = videoCategory.getTitle();
        }

        if (TextUtils.isEmpty(title)) {
            activity.setupDefaultActionBarAppereance();
        } else {
            MediaModel m = getMediaModel();
            // The channel colour is passed as a string along with a resolved default colour, so a
            // missing colour still produces a coloured bar.
            setupActionBarTitleAndColor(title, m != null ? m.getChannel_theme_color() : null, res.getColor(getDefaultColorResource()));
        }
    }

    /**
     * Binds every view and then fills it. setVideoDetails may reset listType to related, so it
     * runs before showSelectedList, and listeners are attached last, once all views exist.
     */
    protected void findViews(View rootView) {
        super.findViews(rootView);

        v_social_panel_divider = rootView.findViewById(R.id.v_social_panel_divider);
        rl_video_views = rootView.findViewById(R.id.rl_video_views);
        v_date_and_time = (FullDateAndTimeView) rootView.findViewById(R.id.v_date_and_time);

        media_player = (CBNListsMediaPlayer) rootView.findViewById(R.id.media_player);

        sv_body = (ScrollViewExt) rootView.findViewById(R.id.sv_body);
        tv_category_name = (TextView) rootView.findViewById(R.id.tv_category_name);
        tv_video_name = (TextView) rootView.findViewById(R.id.tv_video_name);
        tv_video_desc = (TextView) rootView.findViewById(R.id.tv_video_desc);
        // Shown first only. updateActionButtonsViews then sets its final visibility based on the
        // article type.
        ViewController.setVisibility(tv_video_desc, View.VISIBLE);
        tv_video_desc_no_thumb = (TextView) rootView.findViewById(R.id.tv_video_desc_no_thumb);

        tv_channel_name = (CategoryNameView) rootView.findViewById(R.id.tv_channel_name);
        bt_add_fav = (FooterButton) rootView.findViewById(R.id.bt_add_fav);
        bt_download = (FooterButton) rootView.findViewById(R.id.bt_download);
        bt_share = (FooterButton) rootView.findViewById(R.id.bt_share);

        vg_subscribe = (ViewGroup) rootView.findViewById(R.id.vg_subscribe);
        bt_subscribe = (TextView) rootView.findViewById(R.id.bt_subscribe);
        iv_subscription_icon = (CircleImageView) rootView.findViewById(R.id.iv_subscription_icon);
        tv_subscription_name = (TextView) rootView.findViewById(R.id.tv_subscription_name);
        tv_subscription_info = (TextView) rootView.findViewById(R.id.tv_subscription_info);
        tv_company_name = (TextView) rootView.findViewById(R.id.tv_company_name);

        bt_related = (Button) rootView.findViewById(R.id.bt_related);
        bt_recommended = (Button) rootView.findViewById(R.id.bt_recommended);
        vg_share_panel = (ViewGroup) rootView.findViewById(R.id.vg_share_panel);
        // Starts hidden. The share button makes it visible, and tapping the panel or its cancel
        // button hides it again.
        ViewController.hideView(vg_share_panel);
        vp_share = (ViewPager) rootView.findViewById(R.id.vp_share);


        bt_cencel_share_panel = (Button) rootView.findViewById(R.id.bt_cencel_share_panel);
        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);

        frame_child_videos_area = rootView.findViewById(R.id.frame_child_videos_area);
        rv_child_videos = (RecyclerView) rootView.findViewById(R.id.rv_child_videos);

        // use a linear layout manager
        rv_child_videos.setLayoutManager(new LinearLayoutManager(activity));
        // Draws a light gray horizontal divider between child rows.
        rv_child_videos.addItemDecoration(new DividerItemDecoration(activity.getResources().getDrawable(R.drawable.light_gray_horizontal_divider)));

        // The adapter is created only once and is reattached when the view is recreated.
        // setHasStableIds is called before setAdapter because RecyclerView rejects that change
        // once the adapter has registered observers.
        if (childVideosAdapter == null) {
            childVideosAdapter = new ChildVideoListAdapter(activity, this, new ArrayList<MediaModel>());
            childVideosAdapter.setHasStableIds(true);
        }
        rv_child_videos.setAdapter(childVideosAdapter);

        et_comments = (EditText) rootView.findViewById(R.id.et_comments);
        bt_add_comment = (ImageView) rootView.findViewById(R.id.bt_add_comment);

        // Fill order: texts and date, then button states and visibility, then the category colour
        // and subscription block, then the child list, then the share pages.
        setVideoDetails();
        updateActionButtonsViews();
        setCategory();
        showSelectedList(listType);
        initShareViewPager(activity);
        setListeners();
    }

    protected void setListeners() {
        // Every click source is routed to onClick, which tells them apart by view id.
        super.setListeners();

        et_comments.setOnEditorActionListener(this);
        srl_refresh_layout.setOnRefreshListener(this);
        setClickListener(bt_add_comment, this);
        setClickListener(vg_share_panel, this);
        setClickListener(bt_cencel_share_panel, this);
        setClickListener(bt_related, this);
        setClickListener(bt_recommended, this);
        setClickListener(bt_add_fav, this);
        setClickListener(bt_download, this);
        setClickListener(bt_share, this);
        setClickListener(bt_subscribe, this);

        // If the layout has no sv_body, no scroll listener is set and next pages are never loaded
        // on scroll.
        if (sv_body != null) {
            sv_body.setScrollViewListener(this);
        }
    }


    public MediaModel getMediaModel() {
        return mediaModel;
    }

    public void setMediaModel(VideoModel video) {
        this.mediaModel = video;
    }


    /**
     * Returns the category of the current media, or null when there is no media or no category.
     */
    protected CategoryModel getVideoCategory() {
        MediaModel media = getMediaModel();
        return media == null ? null : media.getCategory();
    }

    protected String getCategoryIconUrl() {
        CategoryModel categoryModel = getVideoCategory();
        // The avatar URL is built from the category id, with Locale.ENGLISH so %d always formats
        // ASCII digits. Without a category, a fixed placeholder URL is returned instead.
        return categoryModel != null ? String.format(Locale.ENGLISH, "http://media.example/api/categories/%d/avatar", categoryModel.getId()) : "http://domain.com/empty.png";
    }


    protected void setCategory() {

        // A missing tv_channel_name means the views are not bound, so nothing is touched.
        if (tv_channel_name == null) {
            return;
        }

        updateColorRelatedViews();

        // Each text setter gets a fallback string resource for when the value is not usable.
        ViewController.setText(tv_subscription_name, getSubscriptionName(), R.string.str_default_value_non_numeric);
        ViewController.setText(tv_subscription_info, getSubscriptionInfo(), R.string.str_empty);
        MediaController.setImageThumbnail(iv_subscription_icon, getCategoryIconUrl(), R.drawable.ic_analyst_detail_avatar);
    }

    protected void updateColorRelatedViews() {
        MediaModel media = getMediaModel();
        if (media == null) {
            setColorRelatedViews(null);
        } else {
            // A negative channel id is treated like having no media, which gives the default
            // colour.
            if (media.getChannel_id() < 0) {
                setColorRelatedViews(null);
            } else {
                setColorRelatedViews(media.getChannel_theme_color());
            }
        }
    }

    protected void setColorRelatedViews(String colorString) {
        // ColorController falls back to the default resource when colorString cannot be used.
        int color = ColorController.parseColor(colorString, getDefaultColorResource(), activity);
        setColorRelatedViews(color);
    }


    /**
     * Applies one colour to the category and channel texts, the subscription name and the avatar
     * border.
     */
    protected void setColorRelatedViews(int color) {
        ViewController.setTextColor(tv_category_name, color);
        ViewController.setCategoryColor(tv_channel_name, color);
        ViewController.setTextColor(tv_subscription_name, color);

        if (iv_subscription_icon != null) {
            iv_subscription_icon.setBorderColor(color);
        }

        // Only the tab of the selected list takes the colour. The other tab gets the default text
        // colour, so the active list is shown by colour alone.
        switch (listType) {
            case related: {
                ViewController.setTextColor(bt_related, color);
                ViewController.setTextColor(bt_recommended, res.getColor(R.color.default_text_color));
                break;
            }
            case recommended: {
                ViewController.setTextColor(bt_related, res.getColor(R.color.default_text_color));
                ViewController.setTextColor(bt_recommended, color);
                break;
            }
        }

    }

    /**
     * Reads the field directly. setVideoDetails calls this only after checking that the media is
     * not null.
     */
    protected String getMediaDescription() {
        return mediaModel.getDesc();
    }

    protected void setVideoDetails() {

        MediaModel media = getMediaModel();

        // The player gets the model even when it is null.
        if (media_player != null) {
            media_player.setMediaModel(media);
        }

        if (media == null) {
            ViewController.setText(tv_video_desc, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_video_name, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_video_desc_no_thumb, R.string.str_default_value_non_numeric);
        } else {
            String desc = getMediaDescription();
            // The description is rendered as HTML in both the regular view and the no-thumbnail
            // view. updateActionButtonsViews decides which of the two is visible.
            ViewController.setTextAsHtml(tv_video_desc, desc, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_video_name, media.getName(), R.string.str_default_value_non_numeric);
            ViewController.setTextAsHtml(tv_video_desc_no_thumb, desc, R.string.str_default_value_non_numeric);
        }

        CategoryModel category = getVideoCategory();

        if (category != null) {
            ViewController.setVisibility(vg_subscribe, View.VISIBLE);

        } else {
            // Without a category there is nothing to subscribe to, so the block is hidden and the
            // list goes back to related.
            ViewController.setVisibility(vg_subscribe, View.GONE);
            listType = ListType.related;
        }

        // The category row appears only for SerialModel categories.
        if (category instanceof SerialModel) {
            ViewController.setVisibility(tv_category_name, View.VISIBLE);
            ViewController.setText(tv_category_name, category.getTitle(), R.string.str_default_value_non_numeric);
        } else {
            ViewController.setVisibility(tv_category_name, View.GONE);
        }

        ViewController.setText(tv_channel_name, media == null ? null : media.getChannel_title(), R.string.str_default_value_non_numeric);

        // Without media, the date view shows zero placeholders in every field.
        if (media == null) {
            v_date_and_time.setDay("00");
            v_date_and_time.setMonth("00");
            v_date_and_time.setYear("0000");
            v_date_and_time.setTime("00:00");
        } else {
            // One creation-time string is split by DateUtils into day, month, year and 24-hour
            // time.
            String dateText = media.getCreation_time();
            v_date_and_time.setDay(DateUtils.getDateDay(dateText));
            v_date_and_time.setMonth(DateUtils.getDateMonth(dateText));
            v_date_and_time.setYear(DateUtils.getDateYear(dateText));
            v_date_and_time.setTime(DateUtils.getDate24Time(dateText));
        }
    }

    /**
     * Sets the favourite icon (blue only when the media is marked favourite) and shows or hides
     * views by article type. For example, "pdf-with-thumbnail" hides share, download and both
     * descriptions but keeps the player area. Any type not listed, such as a plain video, shows
     * share, download and the player area.
     */
    protected void updateActionButtonsViews() {
        Drawable leftFavButton;

        MediaModel media = getMediaModel();
        if (media == null) {
            leftFavButton = (res.getDrawable(R.drawable.fav_gray_border));
        } else {
            if (media.isFavorite()) {
                leftFavButton = (res.getDrawable(R.drawable.fav_blue));
            } else {
                leftFavButton = (res.getDrawable(R.drawable.fav_gray_border));
            }
        }

        bt_add_fav.setIcon(leftFavButton);
        bt_download.setIcon(res.getDrawable(R.drawable.download_gray_border));

        if (media == null) {
            ViewController.setVisibility(tv_video_desc, View.VISIBLE);
            ViewController.setVisibility(bt_share, View.VISIBLE);
            ViewController.setVisibility(bt_download, View.GONE);

            ViewController.setVisibility(tv_video_desc_no_thumb, View.GONE);
            ViewController.setVisibility(rl_video_views, View.GONE);

        } else if ("text-without-thumbnail".equals(media.getArticle_type())) {
            ViewController.setVisibility(tv_video_desc, View.GONE);
            ViewController.setVisibility(bt_share, View.VISIBLE);
            ViewController.setVisibility(bt_download, View.GONE);

            ViewController.setVisibility(tv_video_desc_no_thumb, View.VISIBLE);
            ViewController.setVisibility(rl_video_views, View.GONE);
        } else if ("text-with-thumbnail".equals(media.getArticle_type())) {
            ViewController.setVisibility(tv_video_desc, View.GONE);
            ViewController.setVisibility(bt_share, View.VISIBLE);
            ViewController.setVisibility(bt_download, View.GONE);

            ViewController.setVisibility(tv_video_desc_no_thumb, View.VISIBLE);
            ViewController.setVisibility(rl_video_views, View.VISIBLE);
        } else if ("pdf-with-thumbnail".equals(media.getArticle_type())) {
            ViewController.setVisibility(tv_video_desc, View.GONE);
            ViewController.setVisibility(bt_share, View.GONE);
            ViewController.setVisibility(bt_download, View.GONE);

            ViewController.setVisibility(tv_video_desc_no_thumb, View.GONE);
            ViewController.setVisibility(rl_video_views, View.VISIBLE);
        } else {
            ViewController.setVisibility(tv_video_desc, View.GONE);
            ViewController.setVisibility(bt_share, View.VISIBLE);
            ViewController.setVisibility(bt_download, View.VISIBLE);

            ViewController.setVisibility(tv_video_desc_no_thumb, View.GONE);
            ViewController.setVisibility(rl_video_views, View.VISIBLE);
        }

        CategoryModel category = getVideoCategory();

        // The button shows the unsubscribe look only when a category exists and reports itself
        // subscribed. Every other case shows subscribe.
        if (category == null) {
            SubscriptionsController.setSubscribeButtonToSubscribe(activity, media != null ? media.getChannel_theme_color() : null, getDefaultColorResource(), bt_subscribe);
        } else {
            if (category.isSubscribed()) {
                SubscriptionsController.setSubscribeButtonToUnSubscribe(activity, media != null ? media.getChannel_theme_color() : null, getDefaultColorResource(), bt_subscribe);
            } else {
                SubscriptionsController.setSubscribeButtonToSubscribe(activity, media != null ? media.getChannel_theme_color() : null, getDefaultColorResource(), bt_subscribe);
            }
        }
    }

    /**
     * Returns an empty string when there is no category, so the caller's fallback text is used.
     */
    protected String getSubscriptionName() {
        String subscriptionName = "";

        CategoryModel category = getVideoCategory();
        if (category != null) {
            subscriptionName = category.getTitle();
        }

        return subscriptionName;
    }

    /**
     * Always empty here. Subclasses can supply their own info line.
     */
    protected String getSubscriptionInfo() {
        return "";
    }

    public void showSelectedList(ListType listType) {
        // A null type is ignored, which keeps the current selection.
        if (listType == null) {
            return;
        }

        if (this.listType != listType) {
            this.listType = listType;
        }

        // The adapter gets the cached list for the chosen type. After that, the frame is resized
        // and the tab colours are updated to match.
        switch (this.listType) {
            case related: {
                childVideosAdapter.updateVideoList(relatedVideos);
                break;
            }
            case recommended: {
                childVideosAdapter.updateVideoList(recommendedVideos);

                break;
            }
        }

        notifyChildVideosAdapter();

        updateColorRelatedViews();
    }

    protected void notifyChildVideosAdapter() {
        if (childVideosAdapter != null) {
            childVideosAdapter.notifyDataSetChanged();

            // The frame is sized to hold every row, so the outer scroll view's content grows with
            // the list, and reaching its bottom in onScrollChanged means the last row is visible.
            // For example, with row height 80, divider 1 and padding 4, each row takes 89 px, so
            // 10 rows give 890 plus headerHeight.
            int childVideosAreaHeight = (itemHeight + itemDividerHeight + 2 * itemPadding) * childVideosAdapter.getItemCount();
            childVideosAreaHeight += headerHeight;

            ViewGroup.LayoutParams params = frame_child_videos_area.getLayoutParams();
            params.height = childVideosAreaHeight;
            frame_child_videos_area.setLayoutParams(params);
        }
    }

    private void addShareActionsModels() {
        // Three entries in a fixed order. Each one pairs an id with its icon and label.
        share_grid_list.add(new ShareGridModel(ID_WEIBO, R.drawable.icon_weibo, R.string.str_weibo));
        share_grid_list.add(new ShareGridModel(ID_WECHAT, R.drawable.icon_wechat, R.string.str_wechat));
        share_grid_list.add(new ShareGridModel(ID_MOMENTS, R.drawable.icon_moments, R.string.str_moments));
    }

    protected void initShareViewPager(Context context) {
        share_grid_list.clear();
        viewList.clear();
        addShareActionsModels();

        // Converting to a double avoids integer division. Three entries give 3 / 6 = 0.5, which
        // rounds up to one page, and seven entries would give two pages.
        double pagesCountFloat = Double.valueOf(share_grid_list.size()) / 6;

        int pagesCount = (int) Math.ceil(pagesCountFloat);

        for (int i = 0; i < pagesCount; i++) {
            GridView gv = new GridView(context);
            gv.setAnimation(null);
            // Each page's adapter gets the full entry list plus its page index i, along with the
            // media and category to share.
            gv.setAdapter(new ShareGridAdapter(activity, context, getMediaModel(),getVideoCategory(), share_grid_list , i));
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(3);
            gv.setHorizontalSpacing(res.getDimensionPixelOffset(R.dimen.standard_margin));
            gv.setVerticalSpacing(res.getDimensionPixelOffset(R.dimen.large_margin));
            gv.setOnItemClickListener(FragmentVideoDetails.this);
            viewList.add(gv);
        }


        // The pager adapter is rebuilt from the fresh page list on each call.
        shareViewPagerAdapter = new ShareViewPagerAdapter(viewList);

        vp_share.setAdapter(shareViewPagerAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (media_player != null) {
            // Pauses playback when the fragment is destroyed.
            media_player.pause();
        }
    }


    @Override
    public void onClick(View v) {
        MediaModel media = getMediaModel();
        switch (v.getId()) {
            // Tapping the panel background or its cancel button closes the panel.
            case R.id.vg_share_panel:
            case R.id.bt_cencel_share_panel:
                if (vg_share_panel != null) {
                    vg_share_panel.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_subscribe: {
                if (media != null) {
                    // The button stays disabled until the subscription response or error
                    // re-enables it, so repeated taps send no extra requests. Logged out, only the
                    // login alert shows and nothing is sent, so the button stays enabled.
                    bt_subscribe.setEnabled(!preferencesController.isUserLoggedIn());
                    // The controller receives this fragment as the callback, so the reply arrives
                    // here under a subscription tag.
                    SubscriptionsController.requestSubscription(activity, this, getVideoCategory());
                }
                break;
            }
            case R.id.bt_add_comment: {
                CommentsController.goToVideoComments(activity, getMediaModel());
                break;
            }
            case R.id.bt_add_fav: {
                // When logged out, only the login alert is shown and no request is sent.
                if (!PreferencesController.getInstance(activity).isUserLoggedIn()) {
                    UserController.showLoginAlert(activity);
                    break;
                }
                if (media != null) {
                    int id = media.getId();
                    // Disabled until the add or remove reply, or its error, re-enables it, so
                    // repeated taps send no extra requests. The request chosen depends on the
                    // current favourite flag.
                    bt_add_fav.setEnabled(false);
                    if (media.isFavorite()) {
                        VideosServerRequests.removeFromFavorites(activity, this, id);
                    } else {
                        VideosServerRequests.addToFavorites(activity, this, id);
                    }
                }
                break;
            }
            case R.id.bt_download: {
                int id = media.getId();
                // A video that was already added only gets a toast. Otherwise the download starts
                // from the media URL. Both paths redraw the buttons.
                if (DownloadController.isVideoAdded(activity, id)) {
                    Utils.showToast(activity, R.string.str_downloaded, true);
                    updateActionButtonsViews();
                } else {
                    String url = media.getMedia_url();
                    DownloadController.startDownload(activity, url, media);
                    Utils.showToast(activity, R.string.str_download_started, true);
                    updateActionButtonsViews();
                }
                break;
            }
            case R.id.bt_share: {
                if (vg_share_panel != null) {
                    vg_share_panel.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Switching tabs shows the cached list right away, then fetches a fresh first page for
            // the new type.
            case R.id.bt_related: {
                showSelectedList(ListType.related);
                requestRecommendedAndRelatedVideosList();
                break;
            }
            case R.id.bt_recommended: {
                showSelectedList(ListType.recommended);
                requestRecommendedAndRelatedVideosList();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
        if ("recommended_videos".equals(tag)) {
            MLog.w("volley", response.toString());
            endOfRecommendedListReached = false;
            recommendedVideos.clear();

            recommendedVideos.addAll(MediaParser.parseMediaList(response));

            if (listType == ListType.recommended) {
                showSelectedList(listType);
                setLoadingChildVideosStatus(false);
            }
        } else if ("recommended_videos_next_page".equals(tag)) {
            MLog.w("volley", response.toString());
            List<MediaModel> videos = MediaParser.parseMediaList(response);

            // An empty page, for example zero related items, sets the end flag, and
            // onScrollChanged then returns early for that list.
            if (videos.size() == 0) {
                endOfRecommendedListReached = true;
            }

            recommendedVideos.addAll(videos);

            if (listType == ListType.recommended) {
                showSelectedList(listType);
                setLoadingChildVideosStatus(false);
            }
        } else if ("related_videos".equals(tag)) {
            MLog.w("volley", response.toString());
            endOfRelatedListReached = false;
            relatedVideos.clear();

            relatedVideos.addAll(MediaParser.parseMediaList(response));

            if (listType == ListType.related) {
                showSelectedList(listType);
                setLoadingChildVideosStatus(false);
            }
        } else if ("related_videos_next_page".equals(tag)) {
            MLog.w("volley", response.toString());
            List<MediaModel> videos = MediaParser.parseMediaList(response);

            if (videos.size() == 0) {
                endOfRelatedListReached = true;
            }

            relatedVideos.addAll(videos);

            if (listType == ListType.related) {
                showSelectedList(listType);
                setLoadingChildVideosStatus(false);
            }
        }
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        // The "get_video" reply is parsed into the existing model object, and then the same fill
        // steps as findViews run again so every view shows the full record.
        if (tag.equals("add_new_comment")) {
            reportCommentingSuccess();
        } else if ("get_video".equals(tag)) {
            MediaParser.parseMediaModel(getMediaModel(), response);
            setupHeader();
            setVideoDetails();
            updateActionButtonsViews();
            setCategory();
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        if (tag.equals("add_to_favorites")) {
            bt_add_fav.setEnabled(true);
            getMediaModel().setFavorite(true);
            updateActionButtonsViews();
            Utils.showToast(activity, R.string.str_added_to_fav, true);
        } else if (tag.equals("remove_from_favorites")) {
            bt_add_fav.setEnabled(true);
            getMediaModel().setFavorite(false);
            updateActionButtonsViews();
            Utils.showToast(activity, R.string.str_remove_from_fav, true);
        } else if ("request_subscription".equals(tag)) {
            bt_subscribe.setEnabled(true);
            updateActionButtonsViews();
        } else if ("remove_subscription".equals(tag)) {
            bt_subscribe.setEnabled(true);
            updateActionButtonsViews();
        }
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        // The base class handles the error first, and then the tag decides the local reaction.
        super.onError(tag, responseCode, error);
        if (tag.equals("add_new_comment")) {
            // A response code of 0 on a comment is treated like a success: the field is cleared
            // and the comments screen opens.
            if (responseCode == 0) {
                reportCommentingSuccess();
            } else {
                reportCommentingError();
            }
        } else if (tag.equals("add_to_favorites")) {
            // The favourite flag is left unchanged, so the redraw shows the state from before the
            // tap.
            bt_add_fav.setEnabled(true);
            updateActionButtonsViews();
            Utils.showToast(activity, R.string.error_message, true);
        } else if (tag.equals("remove_from_favorites")) {
            bt_add_fav.setEnabled(true);
            updateActionButtonsViews();
            Utils.showToast(activity, R.string.error_message, true);
        } else if ("recommended_videos".equals(tag)) {
            // List errors only stop the loading indicator. The cached list stays as it was.
            setLoadingChildVideosStatus(false);
        } else if ("recommended_videos_next_page".equals(tag)) {
            setLoadingChildVideosStatus(false);
        } else if ("related_videos".equals(tag)) {
            setLoadingChildVideosStatus(false);
        } else if ("related_videos_next_page".equals(tag)) {
            setLoadingChildVideosStatus(false);
        } else if ("request_subscription".equals(tag)) {
            // Re-enabling the button after a failure lets the user try again.
            bt_subscribe.setEnabled(true);
            updateActionButtonsViews();
        } else if ("remove_subscription".equals(tag)) {
            bt_subscribe.setEnabled(true);
            updateActionButtonsViews();
        }
    }

    // --------------- Reporting commenting -------------------

    protected void enableViews() {
        // The comment field and its button are enabled and disabled together. onEditorAction
        // disables them while a comment is being sent.
        ViewController.setEnable(et_comments, true);
        ViewController.setEnable(bt_add_comment, true);
    }

    protected void disableViews() {
        ViewController.setEnable(et_comments, false);
        ViewController.setEnable(bt_add_comment, false);
    }

    protected void reportCommentingSuccess() {
        // Re-enables input, clears the text, then opens the comments screen for this media.
        enableViews();
        Utils.showToast(activity, R.string.str_post_comment_success, true);
        et_comments.setText("");
        CommentsController.goToVideoComments(activity, getMediaModel());
    }

    protected void reportCommentingError() {
        // Re-enables input but keeps the typed text, so the user can send it again.
        enableViews();
        Utils.showToast(activity, R.string.error_message, true);
    }

    // ----------- Reporting commenting finished -------------

    private void requestRecommendedAndRelatedVideosList() {
        // Only the first page of the current listType is requested. Without media, no request is
        // sent and the indicator is just cleared.
        MediaModel media = getMediaModel();
        if (media == null) {
            setLoadingChildVideosStatus(false);
        } else {
            setLoadingChildVideosStatus(true);
            switch (listType) {
                case related: {
                    VideosServerRequests.relatedVideos(media.getId(), this);
                    break;
                }
                case recommended: {
                    VideosServerRequests.recommendedVideos(media.getId(), this);
                    break;
                }
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int old_x, int old_y) {

        // Once the current list has reached its end, no more pages are requested.
        switch (listType) {
            case related: {
                if (endOfRelatedListReached) {
                    return;
                }
                break;
            }
            case recommended: {
                if (endOfRecommendedListReached) {
                    return;
                }
                break;
            }
        }

        // diff is zero only when the last child's bottom matches the visible bottom exactly. For
        // example, a bottom of 2000 with a height of 800 and scrollY of 1200 gives 0 and loads
        // more.
        if (childVideosAdapter.getItemCount() > 0) {
            View view = sv_body.getChildAt(sv_body.getChildCount() - 1);
            int diff = (view.getBottom() - (sv_body.getHeight() + sv_body.getScrollY()));

            if (diff == 0) {
                onLoadMore();
            }
        }
    }

    /**
     * Requests the page after the last loaded item of the current list, passing that item's id
     * (for example 512), or 0 when the list is empty.
     */
    public void onLoadMore() {
        int lastId = 0;

        MediaModel media = getMediaModel();
        if (media != null) {
            // The refreshing flag also marks a request in flight.
            // setLoadingChildVideosStatus(true) sets it, so further scroll events at the bottom
            // return here and send no duplicate page requests.
            synchronized (srl_refresh_layout) {
                if (srl_refresh_layout.isRefreshing()) {
                    return;
                }

                setLoadingChildVideosStatus(true);
            }

            List<MediaModel> videoList = new ArrayList<MediaModel>();
            switch (listType) {
                case related: {
                    videoList = relatedVideos;
                    break;
                }
                case recommended: {
                    videoList = recommendedVideos;
                    break;
                }
            }

            int size = videoList.size();
            if (size > 0) {
                lastId = videoList.get(size - 1).getId();
            }

            switch (listType) {
                case related: {
                    VideosServerRequests.relatedVideosNextPage(media.getId(), lastId, this);
                    break;
                }
                case recommended: {
                    VideosServerRequests.recommendedVideosNextPage(media.getId(), lastId, this);
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page of the current list and replaces its cache.
        requestRecommendedAndRelatedVideosList();
    }

    protected void setLoadingChildVideosStatus(boolean isLoading) {
        // The refresh spinner also serves as the in-flight flag that onLoadMore checks.
        srl_refresh_layout.setRefreshing(isLoading);

        // The tabs are disabled while loading, so listType cannot change before the pending reply
        // is applied.
        bt_related.setEnabled(!isLoading);
        bt_recommended.setEnabled(!isLoading);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean done = false;
        // Only the IME send action is handled. Returning true consumes it, and any other action
        // returns false.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            MediaModel mediaModel = getMediaModel();
            if (mediaModel != null) {
                // When logged out, the action is consumed and the login alert is shown, and
                // nothing is sent.
                if (!PreferencesController.getInstance(activity).isUserLoggedIn()) {
                    done = true;
                    UserController.showLoginAlert(activity);
                } else {
                    ViewController.hideKeyboard(et_comments);
                    done = true;
                    // Empty text hides the keyboard and consumes the action but sends nothing.
                    if (et_comments.length() == 0) return done;
                    // Input stays disabled until the comment reply or error reaches
                    // reportCommentingSuccess or reportCommentingError.
                    disableViews();
                    CommentsController.submitComment(activity, et_comments.getText().toString(), mediaModel.getId(), this);
                }
            }
        }
        return done;
    }
}
