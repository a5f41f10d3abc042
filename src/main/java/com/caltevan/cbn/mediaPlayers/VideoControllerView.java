/*
 * Builds a translucent control bar in code, with a play/pause button, elapsed time, a seek bar
 * scaled 0 to 1000, total time and a full-screen button, and drives it from a MediaPlayerControl.
 * show() attaches the bar at the bottom of the anchor, starts the showProgress refresh loop and
 * schedules fadeOut; hide() cancels both, detaches the bar and notifies the listener. Both
 * runnables are posted through one main-looper Handler, and the showing and dragging flags gate
 * whether they run or repost. setMediaPlayer and setAnchorView must be called before show(),
 * because show() uses both the player and the anchor.
 */
package com.caltevan.cbn.mediaPlayers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Controller bar of the players: play/pause, position, seek bar, duration and full screen. show()
 * adds it to the bottom of the anchor and it hides itself after three seconds.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Positions and durations are in milliseconds, as stringForTime formats them. The buffer value
	 * is a percentage, which setProgress multiplies by ten to fit the 0 to 1000 bar.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	/**
	 * Called by hide() after the bar is removed, and only if the bar was showing.
	 */
	public interface OnVideoControllerHidden {
		void onVideoControllerHidden(VideoControllerView mediaController);
	}

	/**
	 * Milliseconds before fadeOut hides the bar. Each show() cancels the pending fadeOut and
	 * starts the count again.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;

	private MediaPlayerControl player;
	private ViewGroup anchor;
	private OnVideoControllerHidden onVideoControllerHidden;
	/**
	 * showing tracks whether this view is attached to anchor. dragging is true while the user
	 * holds the seek thumb, and it stops the refresh loop from reposting.
	 */
	private boolean showing, dragging;
	private Button bt_pause, bt_full_screen;
	private SeekBar sb_progress;
	private TextView tv_current_time, tv_end_time;
	/**
	 * Bound to the main looper, so both runnables run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable fadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Updates the bar, then reposts itself aligned to the next whole second of playback. For
	 * example, at 12,340 ms the delay is 1000 - 340 = 660 ms, so the next tick lands near 13,000.
	 * The loop stops when the bar is hidden, being dragged or the player is paused; show()
	 * restarts it.
	 */
	private final Runnable showProgress = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			if (showing && !dragging && player.isPlaying()) {
				handler.postDelayed(showProgress, 1000 - (pos % 1000));
			}
		}
	};

	/**
	 * Passing true for fullScreen hides the full-screen button from the start.
	 */
	public VideoControllerView(Context context, boolean fullScreen, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);

		bt_pause = new Button(context);
		bt_pause.setTextColor(Color.WHITE);
		bt_pause.setOnClickListener(this);
		tv_current_time = newTimeView(context);
		sb_progress = new SeekBar(context);
		// Progress is kept in thousandths of the duration, whatever the video's length.
		sb_progress.setMax(1000);
		sb_progress.setOnSeekBarChangeListener(this);
		tv_end_time = newTimeView(context);
		bt_full_screen = new Button(context);
		bt_full_screen.setTextColor(Color.WHITE);
		bt_full_screen.setText("\u5168\u5c4f");
		bt_full_screen.setOnClickListener(this);
		bt_full_screen.setVisibility(fullScreen ? GONE : VISIBLE);

		bar.addView(bt_pause);
		bar.addView(tv_current_time);
		// Zero width with weight 1 gives the seek bar all the space the buttons and time texts
		// leave.
		bar.addView(sb_progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(tv_end_time);
		bar.addView(bt_full_screen);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView newTimeView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(8, 0, 8, 0);
		return textView;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	public void setAnchorView(ViewGroup view) {
		anchor = view;
	}

	public void setOnVideoControllerHidden(OnVideoControllerHidden onVideoControllerHidden) {
		this.onVideoControllerHidden = onVideoControllerHidden;
	}

	public void setFullScreenVisibility(int visibility) {
		bt_full_screen.setVisibility(visibility);
	}

	/**
	 * Adds the bar to the anchor if it is not shown yet, and (re)starts the three second timeout.
	 */
	public void show() {
		// The guard keeps the view from being added to anchor a second time while it already has
		// that parent.
		if (!showing) {
			anchor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			showing = true;
		}
		updatePausePlay();
		// Removing before posting ensures repeated show() calls never run two refresh loops.
		handler.removeCallbacks(showProgress);
		handler.post(showProgress);
		handler.removeCallbacks(fadeOut);
		handler.postDelayed(fadeOut, DEFAULT_TIMEOUT);
	}

	/**
	 * Removes the bar from the anchor and tells the hidden listener.
	 */
	public void hide() {
		handler.removeCallbacks(fadeOut);
		handler.removeCallbacks(showProgress);
		if (showing) {
			anchor.removeView(this);
			showing = false;
			if (onVideoControllerHidden != null) {
				onVideoControllerHidden.onVideoControllerHidden(this);
			}
		}
	}

	/**
	 * Returns the position so showProgress can align its next tick. A duration of 0 leaves the
	 * thumb where it is, which avoids dividing by zero. The long multiply keeps positions past
	 * about 35.8 minutes from overflowing int. Example: 90,000 of 360,000 ms gives 250.
	 */
	private int setProgress() {
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (duration > 0) {
			sb_progress.setProgress((int) (1000L * position / duration));
		}
		sb_progress.setSecondaryProgress(player.getBufferPercentage() * 10);
		tv_current_time.setText(stringForTime(position));
		tv_end_time.setText(stringForTime(duration));
		return position;
	}

	/**
	 * Negative times show as zero, and hours appear only when there is at least one. For example,
	 * 3,725,000 ms gives 1:02:05 and 65,000 ms gives 01:05. Locale.ENGLISH keeps the digits ASCII
	 * whatever the device locale is.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
	}

	private void updatePausePlay() {
		// The label is chosen by the playing state and refreshed by show() and after each click.
		bt_pause.setText(player.isPlaying() ? "\u6682\u505c" : "\u64ad\u653e");
	}

	@Override
	public void onClick(View v) {
		if (v == bt_pause) {
			// The player's pause() hides this bar itself, so only a start shows it again.
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
				show();
			}
			updatePausePlay();
		} else if (v == bt_full_screen) {
			player.toggleFullScreen();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user moves seek the player. The loop's setProgress calls arrive with fromUser
		// false. Example: progress 500 on a 600,000 ms video seeks to 300,000 ms.
		if (fromUser) {
			int position = (int) ((long) player.getDuration() * progress / 1000L);
			player.seekTo(position);
			tv_current_time.setText(stringForTime(position));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the timeout and the refresh loop, so the bar neither hides nor moves the thumb
		// under the finger.
		dragging = true;
		handler.removeCallbacks(fadeOut);
		handler.removeCallbacks(showProgress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// show() restarts both the refresh loop and the timeout that the touch start cancelled.
		dragging = false;
		show();
	}
}
