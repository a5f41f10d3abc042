/*
 * Full-screen variant of the list player. It always reports full screen, so the controller's
 * full-screen toggle is hidden from construction on, and toggleFullScreen leaves through
 * onBackPressed. An optional header is tied to the controller: it is shown with the controllers
 * and on completion, and hidden when the controller reports itself hidden. Playback errors raise a
 * cancelable dialog instead of the inline error text.
 */
package com.caltevan.cbn.mediaPlayers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;

/**
 * Media Player specially desigened for full screen media
 */
public class CBNMediaPlayer extends CBNListsMediaPlayer implements VideoControllerView.OnVideoControllerHidden {
    private ViewGroup header;

    public CBNMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControllerView.setOnVideoControllerHidden(this);
    }

    /**
     * Null is ignored, so passing it does not clear a header that is already set.
     */
    public void setHeaderViee(ViewGroup header_view) {
        if (header_view != null) {
            setHeader(header_view);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Replaces the parent's overlay handling, so the inline views are left as they were.
        // Returning false still reports the error as not handled.
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(getContext());
        errorDialog.setMessage(R.string.error_message);
        errorDialog.setCancelable(true);
        errorDialog.setTitle(R.string.str_prompt);
        errorDialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog errorAlert = errorDialog.create();
        errorAlert.show();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        ViewController.showView(header);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public ViewGroup getHeader() {
        return header;
    }

    public void setHeader(ViewGroup header) {
        this.header = header;
    }

    @Override
    public void showControllers() {
        super.showControllers();
        ViewController.setVisibility(header, VISIBLE);
    }

    @Override
    public void onVideoControllerHidden(VideoControllerView mediaController) {
        ViewController.setVisibility(header, GONE);

    }
}
