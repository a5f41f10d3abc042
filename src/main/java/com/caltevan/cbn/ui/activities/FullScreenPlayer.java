/*
 * Plays a media item full screen in a CBNMediaPlayer view. onCreate reads the MediaModel and
 * resume position from the extras, then findViews sets the layout, hides the header, fills the
 * title and wires the back button. startVideo then passes the model, the "media_path" extra and
 * the header to the player and starts playback from the saved position. The class extends plain
 * Activity rather than BaseActivity, so it reports pause and resume to Umeng itself.
 */
package com.caltevan.cbn.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.mediaPlayers.CBNMediaPlayer;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.utils.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 全屏视频播放
 */
public class FullScreenPlayer extends Activity implements View.OnClickListener {

    private CBNMediaPlayer player;

    private MediaModel mediaModel;
    private RelativeLayout header;
    private View bt_back;
    private TextView tv_title;
    /**
     * Resume point read from "curr_pos". 0 means play from the start, and the seek is skipped.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key leaves the model null, and findViews then shows the default title
            // text.
            mediaModel = (MediaModel) bundle.getSerializable("bundle_object");
            position = bundle.getInt("curr_pos");
        }
        findViews();
        startVideo();
    }

    private void findViews() {
        setContentView(R.layout.activity_video_player);
        header = (RelativeLayout) findViewById(R.id.header);
        // Hidden at first and then handed to the player through setHeader.
        header.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ViewController.setText(tv_title, (mediaModel != null ? mediaModel.getName() : null),
                R.string.str_default_value_non_numeric);
        bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        player = (CBNMediaPlayer) findViewById(R.id.media_player);
    }

    private void startVideo() {
        player.setMediaModel(mediaModel);
        // The media path is a separate intent extra from the model.
        player.setMediaPath(getIntent().getStringExtra("media_path"));
        player.setHeader(header);
        try {
            // The seek is done before play() so playback begins at the saved point.
            if (position != 0) {
                player.seekTo(position);
            }
            player.play();
        } catch (IOException e) {
            // An IOException from seek or play is only logged. The activity stays open without
            // playback.
            MLog.e("player", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
