/*
 * Shows a MediaModel inside a list item through a VideoView, a thumbnail overlay, play, replay and
 * error views, and a VideoControllerView. setMediaModel picks the thumbnail, the type label, the
 * play button and whether the player is visible at all, all by article type. A click on the play
 * button or the thumbnail goes to play(), which prefers a local download over the remote URL,
 * records history and starts the VideoView. The VideoView's prepare, completion and error
 * callbacks then switch which overlay views are shown. The fields position, mediaPath and
 * currentlyPlayingPath carry seek and reload state between these calls, and the class also acts as
 * the controller's MediaPlayerControl by forwarding to the VideoView.
 */
package com.caltevan.cbn.mediaPlayers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.db.VideoHistoryDBHelper;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.serverRequests.VideosServerRequests;
import com.caltevan.cbn.ui.activities.FullScreenPlayer;
import com.caltevan.cbn.utils.MLog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Media Player to be used in Diffrent Lists
 */
public class CBNListsMediaPlayer extends FrameLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, VideoControllerView.MediaPlayerControl,
		NetworkResponseInterface {
	public static final String LOG_TAG = "CBN LIST MEDIA PLAYER";

	/**
	 * Notified before playback starts from the play button, including thumbnail clicks that
	 * forward to it. It is also notified on a replay click, even when the replay button is hidden
	 * and nothing restarts.
	 */
	public interface MediaPlayerInterface {
		public void onVideoStartRequested();

	}

	protected ImageView iv_video_thumb;
	/**
	 * Read through isFullScreen(), which a subclass may override. That result decides whether the
	 * controller's full-screen toggle is shown and which way toggleFullScreen goes.
	 */
	private boolean isFullScreenPlayer = false;
	protected ProgressBar progressBar;
	/**
	 * Pending seek position in ms. onPrepared applies it once and resets it to 0; onCompletion and
	 * a new media model also clear it so the next playback starts from the beginning.
	 */
	protected int position;
	protected Button replay, bt_start_video;
	protected TextView tv_error_message, tv_media_type;
	protected VideoView vv_video;;
	protected VideoControllerView videoControllerView;
	/**
	 * currentlyPlayingPath is the last path handed to the VideoView. play() reloads the video only
	 * when mediaPath differs from it, so pressing play again resumes instead of restarting; stop()
	 * clears it, so a stopped view loads the path again.
	 */
	protected String mediaPath, currentlyPlayingPath;
	protected MediaPlayerInterface mediaPlayerInterface;
	protected MediaModel mediaModel;
	protected View ref_video_thumb;
	/**
	 * Drawable id shown when no model is set; zero or a negative value means the built-in default
	 * thumb is used instead.
	 */
	protected int defaultPlaceHolderThumb;
	/**
	 * play() inserts the current model here on every call that has a model; insert exceptions are
	 * caught and ignored, so they never stop playback.
	 */
	protected VideoHistoryDBHelper videoHistoryDBHelper;
	public int getDefaultPlaceHolderThumb() {
		return defaultPlaceHolderThumb;
	}

	public void setDefaultPlaceHolderThumb(int defaultPlaceHolderThumb) {
		this.defaultPlaceHolderThumb = defaultPlaceHolderThumb;
	}

	/**
	 * The layout is inflated detached, its views are wired up, and only then is it added to this
	 * frame. initPlayer runs after findViews so that the controller created there gets its
	 * full-screen toggle visibility set.
	 */
	public CBNListsMediaPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup ly_playerContainer = (ViewGroup) inflate(getContext(), R.layout.widget_media_player, null);
		videoHistoryDBHelper = new VideoHistoryDBHelper(context);
		findViews(ly_playerContainer);
		initPlayer();
		addView(ly_playerContainer);
	}

	public void hidePlay() {
		ViewController.setVisibility(bt_start_video, GONE);
	}

	public void showPlay() {
		ViewController.setVisibility(bt_start_video, VISIBLE);
	}

	/**
	 * @return the mediaPath
	 */
	public String getMediaPath() {
		return mediaPath;
	}

	/**
	 * @param mediaPath
	 *            the mediaPath to set
	 */
	public void setMediaPath(String mediaPath) {
		// Passing null clears the path; after that, play() without a model does not load anything
		// into the VideoView.
		if (mediaPath == null || !mediaPath.equals(this.mediaPath)) {
			this.mediaPath = mediaPath;
		}
	}

	/**
	 * Falls back to the non-numeric default string when there is no model, or when the model's
	 * name is null or empty.
	 */
	public String getVideoName() {
		String name;
		Context context = getContext();
		if (mediaModel == null) {
			name = context.getString(R.string.str_default_value_non_numeric);
		} else {
			name = mediaModel.getName();
			if (TextUtils.isEmpty(name)) {
				name = context.getString(R.string.str_default_value_non_numeric);
			}
		}
		return name;
	}

	/**
	 * @return the mediaPlayerInterface
	 */
	public MediaPlayerInterface getMediaPlayerInterface() {
		return mediaPlayerInterface;
	}

	/**
	 * @param mediaPlayerInterface
	 *            the mediaPlayerInterface to set
	 */
	public void setMediaPlayerInterface(MediaPlayerInterface mediaPlayerInterface) {
		this.mediaPlayerInterface = mediaPlayerInterface;
	}

	/**
	 * @return the mediaModel
	 */
	public MediaModel getMediaModel() {
		return mediaModel;
	}

	/**
	 * @param mediaModel
	 *            the mediaModel to set
	 */
	public void setMediaModel(MediaModel mediaModel) {
		// The thumbnail is refreshed, and a pending seek of the old model dropped, only when a
		// different model or null is set. Setting an equal model again is a no-op.
		if (mediaModel == null || !mediaModel.equals(this.mediaModel)) {
			this.mediaModel = mediaModel;
			position = 0;
			updateMediaThumb();
		}
	}

	/**
	 * Per article type, this sets the play button's visibility and icon, whether the whole player
	 * is visible, and the type label. It then loads the thumbnail URL with a fallback drawable in
	 * one call at the end. Audio without a thumbnail returns early with a fixed drawable, since it
	 * has no URL to load. Text without a thumbnail and unknown types set this view to GONE, and
	 * start() requires this view to be visible, so such items never play.
	 */
	public void updateMediaThumb() {
		if (mediaModel == null) {
			// Non-positive ids count as unset, for example the field's initial 0.
			if (defaultPlaceHolderThumb <= 0) {
				ViewController.setImageResource(iv_video_thumb, R.drawable.ic_streaming_default_thumb);
			} else {
				ViewController.setImageResource(iv_video_thumb, defaultPlaceHolderThumb);
			}
		} else {
			String media_url = null;
			String article_type = mediaModel.getArticle_type();
			int defaultPlaceholderId = 0;
			if ("video-with-thumbnail".equals(article_type)) {
				showPlay();
				bt_start_video.setBackgroundResource(R.drawable.play);
				ViewController.setVisibility(this, VISIBLE);
				defaultPlaceholderId = R.drawable.ic_streaming_default_thumb;
				media_url = mediaModel.getThumbnail();
				ViewController.setText(tv_media_type, R.string.str_video_type);
			} else if ("audio-with-thumbnail".equals(article_type)) {
				showPlay();
				bt_start_video.setBackgroundResource(R.drawable.play);
				ViewController.setVisibility(this, VISIBLE);
				defaultPlaceholderId = R.drawable.ic_audio_item_big;
				media_url = mediaModel.getThumbnail();
				ViewController.setText(tv_media_type, R.string.str_audio_type);
			} else if ("audio-without-thumbnail".equals(article_type)) {
				showPlay();
				bt_start_video.setBackgroundResource(R.drawable.play);
				ViewController.setVisibility(this, VISIBLE);
				ViewController.setImageResource(iv_video_thumb, R.drawable.ic_audio_item_big);
				ViewController.setText(tv_media_type, R.string.str_audio_type);
				return;
			} else if ("pdf-with-thumbnail".equals(article_type)) {
				showPlay();
				// A PDF reuses the play button with a view icon; onClick turns a press on it into
				// a download instead of playback.
				bt_start_video.setBackgroundResource(R.drawable.ic_view_button);
				ViewController.setVisibility(this, VISIBLE);
				defaultPlaceholderId = R.drawable.ic_streaming_default_thumb;
				media_url = mediaModel.getThumbnail();
				ViewController.setText(tv_media_type, R.string.str_pdf_type);
			} else if ("text-with-thumbnail".equals(article_type)) {
				hidePlay();
				ViewController.setVisibility(this, VISIBLE);
				defaultPlaceholderId = R.drawable.ic_streaming_default_thumb;
				media_url = mediaModel.getThumbnail();
				ViewController.setText(tv_media_type, R.string.str_text_with_photo_article_type);
			} else if ("text-without-thumbnail".equals(article_type)) {
				hidePlay();
				ViewController.setVisibility(this, GONE);
				defaultPlaceholderId = R.drawable.ic_streaming_default_thumb;
				media_url = mediaModel.getThumbnail();
				ViewController.setText(tv_media_type, R.string.str_text_article_type);
			} else {
				hidePlay();
				ViewController.setVisibility(this, GONE);
				defaultPlaceholderId = R.drawable.ic_streaming_default_thumb;
				media_url = mediaModel.getThumbnail();
				ViewController.setText(tv_media_type, R.string.str_text_article_type);
			}
			// Shared loading step for every branch except audio without a thumbnail, which has
			// already returned.
			MediaController.setImageThumbnail(iv_video_thumb, media_url, defaultPlaceholderId);
		}
	}

	/**
	 * Match View Id
	 * 
	 * @param mainView
	 *            the inflated player layout
	 */
	public void findViews(ViewGroup mainView) {
		// Besides matching ids, this sets the starting overlay state: thumbnail, type label and
		// play button shown; replay, spinner and error text hidden.
		vv_video = (VideoView) mainView.findViewById(R.id.vv_video);
		replay = (Button) mainView.findViewById(R.id.bt_replay);
		progressBar = (ProgressBar) mainView.findViewById(R.id.pb_progress_bar);
		tv_error_message = (TextView) mainView.findViewById(R.id.tv_error_message);
		ref_video_thumb = mainView.findViewById(R.id.ref_video_thumb);
		iv_video_thumb = (ImageView) mainView.findViewById(R.id.iv_video_thumb);
		bt_start_video = (Button) mainView.findViewById(R.id.bt_start_video);
		tv_media_type = (TextView) mainView.findViewById(R.id.tv_media_type);
		// The controller is built while isFullScreenPlayer still holds false, so only a subclass
		// override of isFullScreen() can make it full screen at this point.
		videoControllerView = new VideoControllerView(getContext(), isFullScreen(), null);
		videoControllerView.setFullScreenVisibility(isFullScreen() ? GONE : VISIBLE);
		// The controller is anchored to this whole frame and calls back into this class for start,
		// seek and state queries.
		videoControllerView.setAnchorView(this);
		videoControllerView.setMediaPlayer(this);
		ViewController.setVisibility(tv_media_type, VISIBLE);
		ViewController.setVisibility(replay, GONE);
		ViewController.setVisibility(progressBar, GONE);
		ViewController.setVisibility(tv_error_message, GONE);
		ViewController.setVisibility(ref_video_thumb, VISIBLE);
		ViewController.setVisibility(bt_start_video, VISIBLE);
		ViewController.setClickListener(replay, this);
		ViewController.setClickListener(bt_start_video, this);
		// Clicks on the video surface, on this frame and on the inflated root have no case of
		// their own in onClick. They fall to the default branch, which shows the controllers only
		// while playing.
		ViewController.setClickListener(vv_video, this);
		ViewController.setClickListener(iv_video_thumb, this);
		ViewController.setClickListener(this, this);
		ViewController.setClickListener(mainView, this);
		vv_video.setOnCompletionListener(this);
		vv_video.setOnPreparedListener(this);
		vv_video.setOnErrorListener(this);
	}

	public void initPlayer() {
		setFullScreen(false);
	}

	/**
	 * Without a model, the current mediaPath is used as it is, for example one set through
	 * setMediaPath. The VideoView is pointed at the path only when it differs from
	 * currentlyPlayingPath, so pressing play again after pause resumes in place instead of
	 * reloading.
	 */
	public void play() throws IOException {
		ViewController.setVisibility(replay, GONE);
		ViewController.setVisibility(tv_error_message, GONE);
		if (mediaModel != null) {
			Context context = getContext();
			// A non-null URI from the download controller takes priority over the model's remote
			// media URL.
			Uri videoDownloadURI = DownloadController.getVideoDownloadURI(context, mediaModel.getId());
			String url = null;
			if (videoDownloadURI != null) {
				url = videoDownloadURI.toString();
			} else {
				url = mediaModel.getMedia_url();
			}
			setMediaPath(url);
			try{
				// History is written on every press, not only on the first load of a path.
				videoHistoryDBHelper.insertVideoHistoryItem(mediaModel);
			} catch (Exception e) {}
		}
		try {

			if (mediaPath != null && !mediaPath.equals(currentlyPlayingPath)) {
				currentlyPlayingPath = mediaPath;
				vv_video.setVideoPath(mediaPath);
			}
			// The spinner shows only for a fresh load, with nothing buffered and position 0. A
			// resume at, say, 12000 ms with 0% buffered hides it.
			if (getBufferPercentage() > 0) {
				ViewController.setVisibility(progressBar, GONE);
			} else if (getCurrentPosition() != 0) {
				ViewController.setVisibility(progressBar, GONE);
			} else {
				ViewController.setVisibility(progressBar, VISIBLE);
			}
			// start() may run before the source is prepared; onPrepared calls start() again once
			// it is ready. If anything above throws, the exception is only logged and the play
			// button stays visible, because hiding it comes after start().
			start();
			ViewController.setVisibility(bt_start_video, GONE);
		} catch (Exception e) {
			MLog.e(LOG_TAG, e);
		}
	}

	@Override
	public void pause() {
		if (vv_video != null) {
			vv_video.pause();
			ViewController.setVisibility(replay, GONE);
			ViewController.setVisibility(progressBar, GONE);
			ViewController.setVisibility(tv_error_message, GONE);
			ViewController.setVisibility(ref_video_thumb, GONE);
			ViewController.setVisibility(bt_start_video, VISIBLE);
			hideControllers();
		}
	}

	public void showThumb() {
		ViewController.showView(ref_video_thumb);
		ViewController.showView(iv_video_thumb);
	}

	public void hideThum() {
		ViewController.hideView(ref_video_thumb);
		ViewController.hideView(iv_video_thumb);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (bt_start_video.getVisibility() != VISIBLE) {
			ViewController.setVisibility(tv_error_message, GONE);
			ViewController.setVisibility(replay, GONE);
			ViewController.setVisibility(progressBar, GONE);
			ViewController.setVisibility(tv_error_message, GONE);
			ViewController.setVisibility(ref_video_thumb, GONE);
			ViewController.setVisibility(bt_start_video, GONE);
			start();
			if (position > 0) {
				seekTo(position);
				// Needed because seekTo just stored the same value again. Without this reset, a
				// later prepare would seek back to it, for example to 5000 ms, once more.
				position = 0;
			}
			videoControllerView.show();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ViewController.setVisibility(replay, GONE);
		ViewController.setVisibility(progressBar, GONE);
		ViewController.setVisibility(tv_error_message, VISIBLE);
		ViewController.setVisibility(ref_video_thumb, VISIBLE);
		ViewController.setVisibility(bt_start_video, GONE);
		// The numeric error code is shown as text, with the non-numeric default string resource
		// passed as the fallback.
		ViewController.setText(tv_error_message, String.valueOf(what), R.string.str_default_value_non_numeric);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ViewController.setVisibility(replay, VISIBLE);
		ViewController.setVisibility(progressBar, GONE);
		ViewController.setVisibility(tv_error_message, GONE);
		ViewController.setVisibility(ref_video_thumb, VISIBLE);
		ViewController.setVisibility(bt_start_video, GONE);
		position = 0;
	}

	/**
	 * Unlike pause, this releases the loaded source and clears currentlyPlayingPath, so the next
	 * play() calls setVideoPath again even for the same path.
	 */
	public void stop() {
		if (vv_video != null) {
			vv_video.stopPlayback();
			currentlyPlayingPath = null;
			ViewController.setVisibility(replay, GONE);
			ViewController.setVisibility(progressBar, GONE);
			ViewController.setVisibility(tv_error_message, GONE);
			ViewController.setVisibility(ref_video_thumb, VISIBLE);
			ViewController.setVisibility(bt_start_video, VISIBLE);
			hideControllers();
		}
	}

	/**
	 * Only the flag changes here. The toggle visibility reads isFullScreen(), which a subclass may
	 * override so that it ignores this flag.
	 */
	public void setFullScreen(boolean isFullSreen) {
		isFullScreenPlayer = isFullSreen;
		if (videoControllerView != null) {
			videoControllerView.setFullScreenVisibility(isFullScreen() ? GONE : VISIBLE);
		}
	}

	@Override
	public void toggleFullScreen() {
		pause();
		Context cxt = getContext();
		if (isFullScreen()) {
			Activity activity = (Activity) cxt;
			activity.onBackPressed();
		} else {
			Intent intent = new Intent(cxt, FullScreenPlayer.class);
			intent.putExtra("bundle_object", mediaModel);
			intent.putExtra("media_path", mediaPath);
			intent.putExtra("curr_pos", vv_video.getCurrentPosition());
			cxt.startActivity(intent);
		}
	}

	/**
	 * Rewinds the already loaded source and restarts it without reloading. An
	 * IllegalStateException from the VideoView is logged, not thrown.
	 */
	public void replay() throws IOException {
		if (vv_video != null) {
			try {
				vv_video.seekTo(0);
				start();
			} catch (IllegalStateException e) {
				MLog.e(LOG_TAG, e);
			}
		}
	}

	/**
	 * The toggle visibility is recomputed on each show, because the full-screen flag can change
	 * after construction.
	 */
	public void showControllers() {
		if (videoControllerView != null) {
			videoControllerView.setFullScreenVisibility(isFullScreen() ? GONE : VISIBLE);
			videoControllerView.show();
		}
	}

	/**
	 * Relies on the controller that findViews always creates in the constructor.
	 */
	public void hideControllers() {
		videoControllerView.hide();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_replay:
			if (mediaPlayerInterface != null) {
				mediaPlayerInterface.onVideoStartRequested();
			}
			if (replay.getVisibility() == View.VISIBLE) {
				try {
					ViewController.setVisibility(replay, GONE);
					ViewController.setVisibility(progressBar, GONE);
					ViewController.setVisibility(tv_error_message, GONE);
					ViewController.setVisibility(ref_video_thumb, GONE);
					ViewController.setVisibility(bt_start_video, GONE);
					replay();
				} catch (IOException e) {
					MLog.e("View", e.getMessage());
				}
			}
			break;
		case R.id.bt_start_video:
			if (mediaModel != null) {
				if ("pdf-with-thumbnail".equals(mediaModel.getArticle_type())) {
					DownloadController.startDownload(getContext(), mediaModel.getMedia_url(), mediaModel);
					Toast.makeText(getContext(), R.string.str_download_pdf_started, Toast.LENGTH_LONG).show();
					return;
				}
				if (mediaPlayerInterface != null) {
					mediaPlayerInterface.onVideoStartRequested();
				}
				try {
					play();
					// A video request for this id is sent only after play() returns without
					// throwing; this class passes itself as the response callback.
					VideosServerRequests.video(mediaModel.getId(), this, null);
				} catch (Exception e1) {
					MLog.e("player", e1.toString());
				}
			}
			break;
		case R.id.iv_video_thumb:
			if (mediaModel != null) {
				if ("pdf-with-thumbnail".equals(mediaModel.getArticle_type())) {
					DownloadController.startDownload(getContext(), mediaModel.getMedia_url(), mediaModel);
					Toast.makeText(getContext(), R.string.str_download_pdf_started, Toast.LENGTH_LONG).show();
					return;
				}
				if ("audio-with-thumbnail".equals(mediaModel.getArticle_type())) {
					// Re-enters onClick as the play button, so a thumbnail click takes the same
					// path, including the interface callback and the server request.
					onClick(bt_start_video);
					return;
				}
				if ("audio-without-thumbnail".equals(mediaModel.getArticle_type())) {
					onClick(bt_start_video);
					return;
				}
				if ("video-with-thumbnail".equals(mediaModel.getArticle_type())) {
					onClick(bt_start_video);
					return;
				}
			}
			break;
		default:
			if (isPlaying()) {
				showControllers();
			}
			break;
		}
	}

	// Video Controller
	@Override
	public void start() {
		if (vv_video != null && getVisibility() == VISIBLE) {
			vv_video.start();
			ViewController.hideView(ref_video_thumb);
		}
	}

	@Override
	public int getDuration() {
		// These MediaPlayerControl methods forward to the VideoView and report 0 or false when it
		// is missing.
		return vv_video == null ? 0 : vv_video.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return vv_video == null ? 0 : vv_video.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		// Also stores pos as the pending seek, so a seek made before preparation is applied again
		// by onPrepared.
		position = pos;
		if (vv_video != null) {
			vv_video.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return vv_video == null ? false : vv_video.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return vv_video == null ? 0 : vv_video.getBufferPercentage();
	}

	@Override
	public boolean canPause() {
		return vv_video == null ? false : vv_video.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return vv_video == null ? false : vv_video.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return vv_video == null ? false : vv_video.canSeekForward();
	}

	@Override
	public boolean isFullScreen() {
		return isFullScreenPlayer;
	}

	@Override
	public void onSuccess(String tag, String response) {
	}

	@Override
	public void onSuccess(String tag, JSONObject response) {
	}

	@Override
	public void onSuccess(String tag, JSONArray response) {
	}

	@Override
	public void onError(String tag, int error_code, VolleyError error) {
	}

}
