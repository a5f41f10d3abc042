/*
 * Binds one media item to a row of a RecyclerView list: it shows the item's name, description,
 * type label, thumbnail, date, channel, category and like/comment/share counts, and routes taps to
 * the detail screen, the comments screen or a favorite toggle. The adapter is expected to call
 * setMediaModel and then updateView, and updateView lays out the row from the model's article
 * type. Tapping like sends a favorite request whose inner listener refetches the item, parses the
 * reply into the model and redraws the row. The embedded list player is registered with
 * CurrentSession when the views are found, and the adapter's currently playing holder is used so
 * that starting playback in one row stops the row that was playing before.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.CommentsController;
import com.caltevan.cbn.controllers.CurrentSession;
import com.caltevan.cbn.controllers.DateViewController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NavigationController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.mediaPlayers.CBNListsMediaPlayer;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.categories.SerialModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.models.media.VideoModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.serverRequests.VideosServerRequests;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;
import com.caltevan.cbn.utils.DateUtils;
import com.caltevan.cbn.utils.Utils;
import com.caltevan.cbn.widgets.CategoryNameView;
import com.caltevan.cbn.widgets.DateView;
import com.caltevan.cbn.widgets.FooterButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,CBNListsMediaPlayer.MediaPlayerInterface{

    /**
     * Item shown by this row; it stays null until setMediaModel is called, and every method that
     * uses it handles null, either by drawing placeholders or by ignoring the tap.
     */
    private MediaModel mediaModel;
    protected DateView dv_date;
    protected View rl_header;
    protected CBNListsMediaPlayer media_player;
    protected View ref_video_thumb;
    protected View rl_video_info_container_ref;
    protected TextView tv_category_name;
    protected TextView tv_video_name;
    protected TextView tv_video_desc,tv_video_desc_no_thumb;
    protected CategoryNameView tv_channel_name;
    protected TextView tv_serial_schedule;
    protected FooterButton tv_list_video_likes;
    protected FooterButton tv_list_video_comments;
    protected FooterButton tv_list_video_shares;
    protected ImageView iv_video_thumb;
    protected TextView tv_media_type;

    /**
     * Adapter that owns this holder; it keeps the single currently playing holder that
     * onVideoStartRequested reads and replaces.
     */
    protected final ChannelVideoListAdapter parent;
    protected final Context context;

    protected final NetworkResponseInterface networkResponseInterface;

    public MediaModel getMediaModel() {
        return mediaModel;
    }

    public void setMediaModel(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    /**
     * The order matters: setListeners attaches click and player listeners to the fields that
     * findViews fills, so the views must be found first.
     */
    public VideoViewHolder(View view, NetworkResponseInterface networkResponseInterface, ChannelVideoListAdapter parent){
        super(view);

        this.parent = parent;
        this.networkResponseInterface = networkResponseInterface;
        context = view.getContext();
        findViews(view);
        setListeners();
    }

    /**
     * Protected so that subclasses with other row layouts can override it; findViewById returns
     * null for ids missing from a layout, which is why the description views are null-checked
     * before they are styled.
     */
    protected void findViews(View view) {
        dv_date = (DateView) view.findViewById(R.id.dv_date);
        rl_header = view.findViewById(R.id.rl_header);
        rl_video_info_container_ref = view.findViewById(R.id.rl_video_info_container_ref);
        tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
        tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
        tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
        tv_channel_name = (CategoryNameView) view.findViewById(R.id.tv_channel_name);
        tv_video_desc_no_thumb = (TextView) view.findViewById(R.id.tv_video_desc_no_thumb);
        tv_serial_schedule = (TextView) view.findViewById(R.id.tv_serial_schedule);
        media_player = (CBNListsMediaPlayer) view.findViewById(R.id.media_player);
        // Each player found here is added to the session registry, and stopVideo removes it again
        // when the row's playback is stopped.
        CurrentSession.addtMediaPlayers(media_player);
        ref_video_thumb = view.findViewById(R.id.ref_video_thumb);
        iv_video_thumb = (ImageView) view.findViewById(R.id.iv_video_thumb);
        tv_media_type = (TextView) view.findViewById(R.id.tv_media_type);
        tv_list_video_likes = (FooterButton) view.findViewById(R.id.tv_list_video_likes);
        tv_list_video_comments = (FooterButton) view.findViewById(R.id.tv_list_video_comments);
        tv_list_video_shares = (FooterButton) view.findViewById(R.id.tv_list_video_shares);

        // Caps the description at three lines with a trailing ellipsis, so a long text never makes
        // this row taller than that.
        if (tv_video_desc != null){
            tv_video_desc.setMaxLines(3);
            tv_video_desc.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (tv_video_desc_no_thumb != null){
            tv_video_desc_no_thumb.setMaxLines(3);
            tv_video_desc_no_thumb.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The header and the date are both handled by the default branch of onClick and open the
     * detail screen; the player reports back through the MediaPlayerInterface callbacks.
     */
    protected void setListeners() {
        ViewController.setClickListener(rl_header, this);
        ViewController.setClickListener(dv_date, this);
        ViewController.setClickListener(tv_list_video_likes, this);
        ViewController.setClickListener(tv_list_video_comments, this);
        ViewController.setClickListener(tv_list_video_shares, this);

        if (media_player != null){
            media_player.setMediaPlayerInterface(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped view, so any other view a subclass registers with this
        // listener falls into the default branch and opens the detail screen.
        switch (v.getId()){
            case R.id.tv_list_video_likes:
                // Favorites require a logged-in user; a guest gets the login prompt and no request
                // is sent.
                if (!PreferencesController.getInstance(context).isUserLoggedIn()) {
                    UserController.showLoginAlert(context);
                } else {
                    if (mediaModel != null){
                        // The request sent depends on the model's current flag: an item already
                        // marked favorite is removed and any other item is added, so the same
                        // button toggles both ways.
                        if (mediaModel.isFavorite()){
                            VideosServerRequests.removeFromFavorites(context,new VideoModelNetworkListener(mediaModel,this), mediaModel.getId());
                        }else{
                            VideosServerRequests.addToFavorites(context,new VideoModelNetworkListener(mediaModel,this), mediaModel.getId());
                        }
                    }
                }
                break;
            case R.id.tv_list_video_comments:

                CommentsController.goToVideoComments(context, getMediaModel());

                break;
            case R.id.tv_list_video_shares:

                // Sharing has no separate action here; it opens the detail screen with openShare
                // set to true.
                openDetailView(true);

                break;
            default:

                openDetailView();

                break;
        }
    }

    /**
     * Opens the detail screen without the share action; it does nothing when no model is bound.
     */
    protected void openDetailView() {
        openDetailView(false);
    }

    protected void openDetailView(boolean openShare) {
        if (mediaModel != null){
            NavigationController.openVideoDetailView(context, mediaModel, mediaModel.getCategory(),openShare);
        }
    }

    // True when video2 falls on a different calendar day than video1
    private boolean needsDateHeader(VideoModel video1, VideoModel video2) {
        if (video1 != null){
            String date1 = video1.getCreation_time();
            if (TextUtils.isEmpty(date1)){
                return video2 != null;
            }
            if (video2 == null){
                return false;
            }

            String date2 = video2.getCreation_time();
            if (TextUtils.isEmpty(date2)){
                return false;
            }

            String day1 = DateUtils.getDateDay(date1);
            String day2 = DateUtils.getDateDay(date2);

            String month1 = DateUtils.getDateMonth(date1);
            String month2 = DateUtils.getDateMonth(date2);

            String year1 = DateUtils.getDateYear(date1);
            String year2 = DateUtils.getDateYear(date2);

            return !(day1.equals(day2) && month1.equals(month2) && year1.equals(year2));
        }

        return video2 != null;
    }

    /**
     * Protected so that a subclass can use its own audio placeholder; both audio branches of
     * updateMediaThumb take their drawable from here.
     */
    protected int getAudioBackgroundDrawable(){
        return R.drawable.ic_audio_item_big;
    }

    /**
     * Picks the thumbnail source from the article type. With no model the topic icon is shown. An
     * "audio-without-thumbnail" item only gets the audio drawable and loads nothing, an
     * "audio-with-thumbnail" item loads its thumbnail with the audio drawable as the default, and
     * every other type loads its thumbnail with the streaming placeholder as the default.
     */
    protected void updateMediaThumb(){
        if (mediaModel == null){
            ViewController.setImageResource(iv_video_thumb, R.drawable.ic_topic_item);
        }else {
            String article_type = mediaModel.getArticle_type();
            if ("audio-without-thumbnail".equals(article_type)){
                ViewController.setImageResource(iv_video_thumb, getAudioBackgroundDrawable());
            }else {
                int defaultRes;
                String mediaThumb;

                if ("audio-with-thumbnail".equals(article_type)){
                    defaultRes = getAudioBackgroundDrawable();
                    mediaThumb = mediaModel.getThumbnail();
                }else {
                    defaultRes = R.drawable.ic_streaming_default_thumb;
                    mediaThumb = mediaModel.getThumbnail();
                }

                MediaController.setImageThumbnail(iv_video_thumb,mediaThumb,defaultRes);
            }
        }
    }

    public void updateView(){
        // Holders are recycled, so the player is stopped before it takes another model; otherwise
        // it could keep playing the previous row's media. Its own model redrawn plays on.
        if (media_player != null) {
            if (media_player.getMediaModel() != mediaModel) media_player.stop();
            media_player.setMediaModel(mediaModel);
        }

        Resources resources = context.getResources();

        // The thumbnail is made visible on every bind before being filled; the per-type branches
        // below then show or hide its container, ref_video_thumb.
        ViewController.setVisibility(iv_video_thumb, View.VISIBLE);
        updateMediaThumb();

        // With no model, the thumbnail set by updateMediaThumb is replaced by the streaming
        // placeholder, the date, schedule, category, type label and text-only description are
        // hidden, and every text falls back to the non-numeric default string in the default text
        // color.
        if (mediaModel == null){
            int color = resources.getColor(R.color.default_text_color);

            ViewController.setImageResource(iv_video_thumb, R.drawable.ic_streaming_default_thumb);
            ViewController.setVisibility(dv_date, View.GONE);
            ViewController.setVisibility(tv_serial_schedule, View.GONE);
            ViewController.setVisibility(tv_category_name, View.GONE);
            ViewController.setVisibility(tv_list_video_shares, View.VISIBLE);
            ViewController.setText(tv_video_name, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_video_desc, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_list_video_likes, null, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_list_video_comments, null, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_list_video_shares, null, R.string.str_default_value_non_numeric);
            ViewController.setText(tv_channel_name, null, R.string.str_default_value_non_numeric);
            ViewController.setCategoryColor(tv_channel_name, color);
            ViewController.setTextColor(tv_video_name, color);
            ViewController.setVisibility(tv_media_type, View.GONE);
            ViewController.setVisibility(ref_video_thumb, View.GONE);
            ViewController.setVisibility(tv_video_desc_no_thumb, View.GONE);
        }else{

            ViewController.setVisibility(tv_media_type, View.VISIBLE);

            String mediaTypeName;
            String article_type = mediaModel.getArticle_type();
            String desc = mediaModel.getDesc();
            // The thumbnail description is filled as HTML before the type is checked; the branches
            // below only decide whether it is visible.
            ViewController.setTextAsHtml(tv_video_desc, desc, R.string.str_default_value_non_numeric);

            if (media_player != null){
                media_player.updateMediaThumb();
            }

            // Each known article type sets four things: whether the share button shows, which
            // description view shows, whether the thumbnail container shows and which type label
            // is used. For example, "pdf-with-thumbnail" hides the share button, shows the
            // thumbnail and the PDF label, and hides the description when the text is empty.
            if ("video-with-thumbnail".equals(article_type)){
                ViewController.setVisibility(tv_list_video_shares,View.VISIBLE);
                ViewController.setVisibility(tv_video_desc_no_thumb,View.GONE);
                ViewController.setVisibility(ref_video_thumb, View.VISIBLE);
                mediaTypeName = resources.getString(R.string.str_video_type);
                ViewController.setVisibility(tv_video_desc, TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            }else if ("text-without-thumbnail".equals(article_type)){
                ViewController.setVisibility(tv_list_video_shares,View.VISIBLE);
                ViewController.setVisibility(tv_video_desc_no_thumb,View.VISIBLE);
                ViewController.setTextAsHtml(tv_video_desc_no_thumb, desc, R.string.str_default_value_non_numeric);
                ViewController.setVisibility(ref_video_thumb, View.GONE);
                mediaTypeName = resources.getString(R.string.str_text_article_type);
                ViewController.setVisibility(tv_video_desc, View.GONE);
            }else if ("text-with-thumbnail".equals(article_type)){
                ViewController.setVisibility(tv_list_video_shares,View.VISIBLE);
                ViewController.setVisibility(tv_video_desc_no_thumb,View.GONE);
                ViewController.setVisibility(ref_video_thumb, View.VISIBLE);
                mediaTypeName = resources.getString(R.string.str_text_with_photo_article_type);
                ViewController.setVisibility(tv_video_desc, TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            }else if ("audio-without-thumbnail".equals(article_type)){
                ViewController.setVisibility(tv_list_video_shares,View.VISIBLE);
                ViewController.setVisibility(tv_video_desc_no_thumb,View.GONE);
                ViewController.setVisibility(ref_video_thumb, View.VISIBLE);
                mediaTypeName = resources.getString(R.string.str_audio_type);
                ViewController.setVisibility(tv_video_desc, TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            }else if ("audio-with-thumbnail".equals(article_type)){
                ViewController.setVisibility(tv_list_video_shares,View.VISIBLE);
                ViewController.setVisibility(tv_video_desc_no_thumb,View.GONE);
                ViewController.setVisibility(ref_video_thumb, View.VISIBLE);
                mediaTypeName = resources.getString(R.string.str_audio_type);
                ViewController.setVisibility(tv_video_desc, TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            }else if ("pdf-with-thumbnail".equals(article_type)){
                ViewController.setVisibility(tv_list_video_shares,View.GONE);
                ViewController.setVisibility(tv_video_desc_no_thumb,View.GONE);
                ViewController.setVisibility(ref_video_thumb, View.VISIBLE);
                mediaTypeName = resources.getString(R.string.str_pdf_type);
                ViewController.setVisibility(tv_video_desc, TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            }else {
                ViewController.setVisibility(tv_list_video_shares,View.VISIBLE);
                ViewController.setVisibility(tv_video_desc_no_thumb,View.VISIBLE);
                ViewController.setText(tv_video_desc_no_thumb, desc, R.string.str_default_value_non_numeric);
                ViewController.setVisibility(ref_video_thumb, View.GONE);
                mediaTypeName = null;
                ViewController.setVisibility(tv_video_desc, View.GONE);
            }

            ViewController.setText(tv_media_type, mediaTypeName, R.string.str_video_type);

            // The channel theme color is parsed with the default text color as the fallback, and
            // the result colors both the channel name and a serial's own title.
            String theme_color = mediaModel.getChannel_theme_color();
            int color = ColorController.parseColor(theme_color, R.color.default_text_color, context);

            String date = mediaModel.getCreation_time();
            // A missing creation time hides the date badge; otherwise only its day and month parts
            // are shown, and the year is not used.
            if (TextUtils.isEmpty(date)) {
                ViewController.setVisibility(dv_date, View.GONE);
            } else {
                ViewController.setVisibility(dv_date, View.VISIBLE);
                DateViewController.setDateViewDay(dv_date,DateUtils.getDateDay(date));
                DateViewController.setDateViewMonth(dv_date,DateUtils.getDateMonth(date));
            }

            CategoryModel category = mediaModel.getCategory();
            String topicTitle = mediaModel.getTopicTitle();
            // Serial items always show the category line: the topic title in blue when one exists,
            // otherwise the serial's title in the channel color.
            if (category instanceof SerialModel){
                SerialModel serialModel = (SerialModel) category;
                String serialSchedule = serialModel.getSchedule();
                ViewController.setVisibility(tv_serial_schedule, View.GONE);
                ViewController.setText(tv_serial_schedule, serialSchedule, R.string.str_default_value_non_numeric);
                ViewController.setVisibility(tv_category_name, View.VISIBLE);

                if (!TextUtils.isEmpty(topicTitle)) {
                    ViewController.setText(tv_category_name, topicTitle, R.string.str_default_value_non_numeric);
                    ViewController.setTextColor(tv_category_name, resources.getColor(R.color.blue));
                }else{
                    ViewController.setText(tv_category_name, serialModel.getTitle(), R.string.str_default_value_non_numeric);
                    ViewController.setTextColor(tv_category_name, color);
                }
            }else{
                // For all other categories the line shows only when a topic title exists, in blue;
                // otherwise it is hidden.
                if (!TextUtils.isEmpty(topicTitle)) {
                    ViewController.setVisibility(tv_serial_schedule, View.GONE);
                    ViewController.setVisibility(tv_category_name, View.VISIBLE);
                    ViewController.setText(tv_category_name, topicTitle, R.string.str_default_value_non_numeric);
                    ViewController.setTextColor(tv_category_name, resources.getColor(R.color.blue));
                }else{
                    ViewController.setVisibility(tv_serial_schedule, View.GONE);
                    ViewController.setVisibility(tv_category_name, View.GONE);
                }
            }

            // The like icon shows the favorite state: filled blue when the item is a favorite and
            // a gray outline when it is not.
            if (tv_list_video_likes != null){
                if (mediaModel.isFavorite()){
                    Drawable left = resources.getDrawable(R.drawable.fav_blue);
                    tv_list_video_likes.setIcon(left);
                }else {
                    Drawable left = resources.getDrawable(R.drawable.fav_gray_border);
                    tv_list_video_likes.setIcon(left);
                }
            }
            String name = mediaModel.getName();
            ViewController.setText(tv_video_name, name, R.string.str_default_value_non_numeric);

            // The counts are ints turned into strings, so a count of zero shows as "0" and the
            // non-numeric default is never used for them here.
            int like = mediaModel.getUsers_favorited();
            String likes = String.valueOf(like);
            ViewController.setText(tv_list_video_likes, likes, R.string.str_default_value_non_numeric);

            int comment = mediaModel.getComments();
            String comments = String.valueOf(comment);
            ViewController.setText(tv_list_video_comments, comments, R.string.str_default_value_non_numeric);

            int share = mediaModel.getShares();
            String shares = String.valueOf(share);
            ViewController.setText(tv_list_video_shares, shares, R.string.str_default_value_non_numeric);

            // The channel name and its color come last, using the theme color parsed above.
            ViewController.setText(tv_channel_name,mediaModel.getChannel_title(),R.string.str_default_value_non_numeric);
            ViewController.setCategoryColor(tv_channel_name, color);
        }
    }

    /**
     * Receives the replies to a favorite toggle. It keeps the model that was bound when the tap
     * happened and the holder to redraw, and it calls the server twice in sequence: the favorite
     * change first, then a refetch of the item.
     */
    private class VideoModelNetworkListener implements NetworkResponseInterface {

        private MediaModel mediaModel;
        private VideoViewHolder videoViewHolder;

        public VideoModelNetworkListener(MediaModel mediaModel, VideoViewHolder videoViewHolder) {
            this.mediaModel = mediaModel;
            this.videoViewHolder = videoViewHolder;
        }

        @Override
        public void onSuccess(String tag, JSONArray response) {
        }

        /**
         * A reply tagged "get_video" is parsed into the kept model, so its favorite flag and
         * counts change in place, and then the holder's whole view is rebuilt from its current
         * model.
         */
        @Override
        public void onSuccess(String tag, JSONObject response) {

            if ("get_video".equals(tag)){
                MediaParser.parseMediaModel(mediaModel,response);
                videoViewHolder.updateView();
            }
        }

        /**
         * When the add or remove reply arrives, the item is requested again by id with the saved
         * access token, using this same listener, so the refreshed data comes back through the
         * JSONObject callback above; the toast is shown right away, before that refetch returns.
         */
        @Override
        public void onSuccess(String tag, String response) {
            if ("add_to_favorites".equals(tag)){
                if (mediaModel != null){
                    VideosServerRequests.video(mediaModel.getId(),this, PreferencesController.getInstance(context).getAccessToken());
                    Utils.showToast(context, R.string.str_added_to_fav, true);
                }
            } else if ("remove_from_favorites".equals(tag)){
                if (mediaModel != null){
                    VideosServerRequests.video(mediaModel.getId(),this, PreferencesController.getInstance(context).getAccessToken());
                    Utils.showToast(context, R.string.str_remove_from_fav, true);
                }
            }
        }

        @Override
        public void onError(String tag, int responseCode, VolleyError error) {

        }
    }

    /**
     * Removes this row's player from the session registry and stops it; it does nothing for
     * layouts that have no player.
     */
    public void stopVideo(){
        if (media_player!= null){
            CurrentSession.removeMediaPlayer(media_player);
            media_player.stop();
        }
    }

    /**
     * Called by the player when playback is asked to start. The adapter holds at most one playing
     * holder, so a different holder that is still playing is stopped first, and then this holder
     * takes its place; if this holder is already the playing one, nothing is stopped.
     */
    @Override
    public void onVideoStartRequested() {
        VideoViewHolder currentlyPlaying = parent.getCurrentlyPlayingHolder();
        if (currentlyPlaying != null && currentlyPlaying != this){
            currentlyPlaying.stopVideo();
        }

        parent.setCurrentlyPlayingHolder(this);
    }
}
