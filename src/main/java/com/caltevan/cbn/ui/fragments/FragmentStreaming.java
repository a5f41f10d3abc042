/*
 * Lets the user choose among TV streams and play the chosen one. The stream list is requested once
 * in onCreate. Its "get_tv_streams" response builds one button per stream, and the first becomes
 * selected if none is. Selecting a stream shows its now and next titles and sets the player path.
 * Playback starts only from the start button; after that press, every later stream change stops
 * the player and restarts it through the same click handler.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.mediaPlayers.CBNListsMediaPlayer;
import com.caltevan.cbn.models.TvStreamModel;
import com.caltevan.cbn.network.parsers.TvStreamsParser;
import com.caltevan.cbn.network.serverRequests.TvStreamsServerRequests;
import com.caltevan.cbn.utils.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStreaming extends BaseFragment implements View.OnClickListener, NetworkResponseInterface
{

    private CBNListsMediaPlayer media_player;
    private Button bt_start_video;
    private ViewGroup ll_tv_streams;
    private TextView tv_playing_now_value, tv_playing_next_value;

    private final List<TvStreamModel> tvStreams = new ArrayList<>();
    private TvStreamModel selectedStream;
    /**
     * True until the start button is pressed. While true, changing stream only loads the path
     * without playing.
     */
    private boolean  isFirstTime= true;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The list is requested once per fragment creation, not on each resume.
        TvStreamsServerRequests.listTvStreams(this);

        isFirstTime=true;
    }

    @Override public int getLayoutId()
    {
        return R.layout.fragment_streaming;
    }

    @Override public void onResume()
    {
        super.onResume();
        setupActionBarTitleAndColor(R.string.str_tv_stream_title, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
    }

    @Override protected void findViews(View rootView)
    {
        super.findViews(rootView);
        media_player = (CBNListsMediaPlayer) rootView.findViewById(R.id.media_player);
        media_player.setDefaultPlaceHolderThumb(R.drawable.streaming_deafult_image);

        bt_start_video = (Button) rootView.findViewById(R.id.bt_start_video);
        bt_start_video.setOnClickListener(this);

        ll_tv_streams = (ViewGroup) rootView.findViewById(R.id.ll_tv_streams);

        tv_playing_now_value = (TextView) rootView.findViewById(R.id.tv_playing_now_value);
        tv_playing_next_value = (TextView) rootView.findViewById(R.id.tv_playing_next_value);

        // The media type label of the shared player layout is hidden on this screen.
        ViewController.setVisibility(rootView.findViewById(R.id.tv_media_type), View.GONE);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId()) {
            // Every stream button carries this id from its inflated layout, and the stream is read
            // from its tag.
            case R.id.tv_stream_button:
                Object tag = v.getTag();
                if (tag instanceof TvStreamModel) {
                    // All buttons are reset first, then only the tapped one is highlighted.
                    markAllButtonsAsUnselected();
                    updateTvStreamModel((TvStreamModel) tag);
                    v.setBackgroundResource(R.drawable.bg_tv_streaming_selected);
                    // noinspection deprecation
                    ViewController.setTextColor((TextView) v, res.getColor(R.color.white));
                }
                break;

            case R.id.bt_start_video:
                // The flag is cleared before playing so later stream changes auto-restart. An
                // IOException from play is only logged, and the start button stays hidden.
                isFirstTime =false;
                ViewController.hideView(bt_start_video);
                try
                {
                    media_player.play();
                } catch (IOException e) {
                    MLog.e("media_player", e.toString());
                }
                break;
        }
    }

    protected void updateTvStreamModel(TvStreamModel tvStreamModel)
    {
        // Acts only for null or for a stream not equal to the selected one, so tapping the
        // selected stream again changes nothing. Null always clears the titles and stops the
        // player.
        if (tvStreamModel == null || !tvStreamModel.equals(selectedStream)) {
            if (tvStreamModel != null) {
                ViewController.setText(tv_playing_now_value, tvStreamModel.getPlaying_now(), R.string.str_default_value_non_numeric);
                ViewController.setText(tv_playing_next_value, tvStreamModel.getPlaying_next(), R.string.str_default_value_non_numeric);
                String path = tvStreamModel.getUrl();
                MLog.w(getTag(), "Video URL:" + path);
                media_player.setMediaPath(path);
            } else {
                ViewController.setText(tv_playing_now_value, R.string.str_default_value_non_numeric);
                ViewController.setText(tv_playing_next_value, R.string.str_default_value_non_numeric);
                media_player.stop();
                media_player.setMediaPath("");
            }

            // The thumbnail is refreshed after the path has been changed.
            media_player.updateMediaThumb();

            selectedStream = tvStreamModel;

            // Once the user has started playback, a new stream stops the player and replays
            // through onClick(bt_start_video), which hides the button again and calls play.
            if(!isFirstTime)
            {
                media_player.stop();
                onClick(bt_start_video);
            }
        }
    }

    protected void updateTvStreamsList()
    {
        ll_tv_streams.removeAllViews();
        for (TvStreamModel tvStreamModel : tvStreams) {
            Button button = (Button) inflater.inflate(R.layout.btn_tv_stream, ll_tv_streams, false);
            button.setTag(tvStreamModel);
            button.setOnClickListener(this);
            button.setText(tvStreamModel.getTitle());
            ll_tv_streams.addView(button);
            // The first stream becomes selected when none is. Because that sets selectedStream,
            // every later button takes the unselected branch; if a stream was already selected
            // from an earlier list, no button is highlighted.
            if (selectedStream == null) {
                updateTvStreamModel(tvStreamModel);
                button.setBackgroundResource(R.drawable.bg_tv_streaming_selected);
                button.setTextColor(res.getColor(R.color.white));
            } else {
                button.setBackgroundResource(R.drawable.bg_tv_streaming_unselected);
                button.setTextColor(res.getColor(R.color.default_text_color));

                // Only buttons built in the unselected branch get a left margin as spacing.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.setMargins(res.getDimensionPixelSize(R.dimen.small_margin), 0, 0, 0);
            }
        }
    }

    protected void markAllButtonsAsUnselected()
    {
        int count = ll_tv_streams.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = ll_tv_streams.getChildAt(i);
            // Buttons are TextViews, so each stream button matches this check.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setBackgroundResource(R.drawable.bg_tv_streaming_unselected);
                textView.setTextColor(res.getColor(R.color.default_text_color));
            }
        }
    }

    @Override public void onSuccess(String tag, JSONArray response)
    {
        if ("get_tv_streams".equals(tag)) {
            MLog.w(getTag(), response.toString());

            // The old streams are cleared before parsing. A null parse result leaves no streams
            // and no buttons.
            tvStreams.clear();

            List<TvStreamModel> tvStreams = TvStreamsParser.parseTvStreamList(response);
            if (tvStreams != null) {
                this.tvStreams.addAll(tvStreams);
            }

            updateTvStreamsList();
        }
    }

    @Override public void onSuccess(String tag, JSONObject response)
    {

    }

    @Override public void onSuccess(String tag, String response)
    {

    }

    @Override public void onError(String tag, int responseCode, VolleyError error)
    {
        super.onError(tag, responseCode, error);
        // No extra handling for a failed stream list beyond the base class.
        if ("get_tv_streams".equals(tag)) {
        }
    }

}
