/*
 * Shows every video in the list as a child row, so the parent inflates item_child_video with a
 * ChildVideoViewHolder for each position.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;

import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.media.MediaModel;

import java.util.List;

public class ChildVideoListAdapter extends ChannelVideoListAdapter {

	public ChildVideoListAdapter(Context context, NetworkResponseInterface networkResponseInterface,
			List<MediaModel> video_list) {
		super(context, networkResponseInterface, video_list);
	}

	@Override
	public int getItemViewType(int position) {
		return CHILD_VIEW;
	}
}
