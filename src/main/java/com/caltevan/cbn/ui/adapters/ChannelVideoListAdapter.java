/*
 * Feeds a RecyclerView of video rows from a list of MediaModel items and picks a regular or a
 * child row layout by view type. The base version always reports ITEM_VIEW, and subclasses change
 * only getItemViewType to ask for CHILD_VIEW rows. Each holder is built with the network callback
 * and this adapter, and the adapter also keeps the holder that is currently playing.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.ui.adapters.viewholders.ChildVideoViewHolder;
import com.caltevan.cbn.ui.adapters.viewholders.VideoViewHolder;

import java.util.List;

public class ChannelVideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {
	public final int ITEM_VIEW = 0;
	public final int CHILD_VIEW = 1;

	protected final Context context;
	protected final LayoutInflater mInflater;
	protected final NetworkResponseInterface networkResponseInterface;
	protected final List<MediaModel> video_list;

	/**
	 * This class writes it only in setCurrentlyPlayingHolder and never clears it.
	 */
	protected VideoViewHolder currentlyPlayingHolder;

	public ChannelVideoListAdapter(Context context,
			NetworkResponseInterface networkResponseInterface,
			List<MediaModel> video_list) {
		super();
		this.context = context;
		this.networkResponseInterface = networkResponseInterface;
		this.video_list = video_list;

		mInflater = LayoutInflater.from(this.context);
	}

	public VideoViewHolder getCurrentlyPlayingHolder() {
		return currentlyPlayingHolder;
	}

	public void setCurrentlyPlayingHolder(VideoViewHolder currentlyPlayingHolder) {
		this.currentlyPlayingHolder = currentlyPlayingHolder;
	}

	/**
	 * Refills the list given to the constructor in place, so the caller's list changes too. A null
	 * argument leaves it empty, and passing that same list empties it because it is cleared first.
	 * No notify call is made here.
	 */
	public void updateVideoList(List<? extends MediaModel> listOfVideos){
		video_list.clear();
		if (listOfVideos != null) {
			video_list.addAll(listOfVideos);
		}
	}

	public MediaModel getItem(int position) {
		MediaModel item = null;

		if (position >= 0 && video_list != null && position < video_list.size()) {
			item = video_list.get(position);
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return video_list.get(position).getId();
	}

	@Override
	public int getItemCount() {
		return video_list.size();
	}

	@Override
	public void onBindViewHolder(VideoViewHolder view, int position) {
		view.setMediaModel(video_list.get(position));
		view.updateView();
	}

	@Override
	public int getItemViewType(int position) {
		return ITEM_VIEW;
	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		VideoViewHolder videoListItemView;
		// Any view type other than CHILD_VIEW gets the regular item_video row.
		if (viewType == CHILD_VIEW) {
			videoListItemView = new ChildVideoViewHolder(mInflater.inflate(R.layout
					.item_child_video, parent, false),
					networkResponseInterface, this);
		} else {
			videoListItemView = new VideoViewHolder(mInflater.inflate(R.layout.item_video,
					parent,
					false),
					networkResponseInterface, this);
		}

		return videoListItemView;
	}
}
