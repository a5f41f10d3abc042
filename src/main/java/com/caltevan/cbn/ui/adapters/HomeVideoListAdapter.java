/*
 * Shows videos as regular rows, except those whose type is "small", which get the parent's child
 * row layout and holder.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;

import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.media.MediaModel;

import java.util.List;

public class HomeVideoListAdapter extends ChannelVideoListAdapter {

	public HomeVideoListAdapter(Context context, NetworkResponseInterface networkResponseInterface,
			List<MediaModel> video_list) {
		super(context, networkResponseInterface, video_list);
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = ITEM_VIEW;

		MediaModel mediaModel = getItem(position);

		// A null item from an out of range position falls back to ITEM_VIEW.
		if (mediaModel != null) {
			if ("small".equals(mediaModel.getType())) {
				viewType = CHILD_VIEW;
			}
		}

		return viewType;
	}
}
