/*
 * Backs an AdapterView with a list of videos, each row showing a date badge, a thumbnail, a name
 * and a description. getView inflates or recycles a row and hands the item to that row's
 * ViewHolder, which also serves as the network callback. When an item has no thumbnail, the holder
 * requests the full video; on the answer it parses it into its model and rebinds. Row ids are list
 * positions, so they shift when the list changes.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.models.media.VideoModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.serverRequests.VideosServerRequests;
import com.caltevan.cbn.utils.DateUtils;
import com.caltevan.cbn.utils.StringUtils;
import com.caltevan.cbn.widgets.DateView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatedChildVideosAdapter extends BaseAdapter {

	/**
	 * Kept in the row view's tag for reuse; the answer to its request is applied only if the row
	 * still shows the same video id.
	 */
	public class ViewHolder implements NetworkResponseInterface {
		DateView dv_date;
		ImageView iv_video_thumb;
		TextView  tv_video_name;
		TextView  tv_video_desc;

		boolean		thumbnailSetup = false;
		MediaModel	mediaModel;

		public MediaModel getMediaModel() {
			return mediaModel;
		}

		public void setMediaModel(VideoModel mediaModel) {
			this.mediaModel = mediaModel;
		}

		/**
		 * thumbnailSetup starts false and is cleared on every rebind, so a non-empty thumbnail is
		 * loaded on each call; changed is only computed when a model was already bound.
		 */
		public void updateVideo(MediaModel newMediaModel) {
			boolean changed = false;

			if (mediaModel != null) {
				changed = mediaModel.getId() != newMediaModel.getId();

				thumbnailSetup = false;
			}

			Resources res = context.getResources();

			// This is an identity check, not an id check: it is also true when getView rebinds the
			// same list object to this holder, so that rebind sends no request either.
			boolean answered = mediaModel == newMediaModel;
			mediaModel = newMediaModel;

			// With no thumbnail, the full video is requested and the placeholder is shown until
			// onSuccess rebinds with the response. The rebind from that answer asks no more.
			if (TextUtils.isEmpty(mediaModel.getThumbnail())) {
				if (!answered) VideosServerRequests.video(mediaModel.getId(),
						this,
						PreferencesController.getInstance(context).getAccessToken());
				MediaController.setImageThumbnail(iv_video_thumb, (String) null, R.drawable.ic_small_video_preview);
			} else if (changed || !thumbnailSetup) {
				thumbnailSetup = true;
				MediaController.setImageThumbnail(iv_video_thumb, mediaModel.getThumbnail(), R
						.drawable.ic_small_video_preview);
			}

			String original_date = mediaModel.getCreation_time();
			String month = DateUtils.getDateMonth(original_date);
			// Month and day fall back to the default string independently, whenever
			// StringUtils.isNull flags the value DateUtils returned.
			if (StringUtils.isNull(month)) {
				dv_date.setMonth(res.getString(R.string.str_default_value_non_numeric));
			} else {
				dv_date.setMonth(month);
			}
			String date = DateUtils.getDateDay(original_date);
			if (StringUtils.isNull(date)) {
				dv_date.setDay(res.getString(R.string.str_default_value_non_numeric));
			} else {
				dv_date.setDay(date);
			}

			String video_name = mediaModel.getName();
			ViewController.setText(tv_video_name, video_name, R.string.str_default_value_non_numeric);

			String video_desc = mediaModel.getDesc();
			ViewController.setText(tv_video_desc,
					video_desc,
					R.string.str_default_value_non_numeric);
		}

		@Override
		public void onSuccess(String tag, JSONObject response) {
			if("get_video".equals(tag)) {
				MediaModel parsedModel = MediaParser.parseMediaModel(response);

				// A mismatched id means the holder was rebound to another video after the request
				// was sent, so the answer is dropped.
				if (mediaModel == null || mediaModel.getId() == parsedModel.getId()) {

					if (mediaModel == null) {
						try {
							// With no bound model, a fresh instance of the parsed model's class is
							// made by reflection; any failure, such as a missing accessible
							// no-argument constructor, falls back to a plain MediaModel.
							mediaModel = parsedModel.getClass().newInstance();
						} catch (Exception e) {
							mediaModel = new MediaModel();
						}
					}

					MediaParser.parseMediaModel(mediaModel, response);

					updateVideo(mediaModel);
				}

			}
		}

		@Override
		public void onSuccess(String tag, JSONArray response) {}

		@Override
		public void onSuccess(String tag, String response) {}

		/**
		 * Failures are ignored, so the placeholder thumbnail stays.
		 */
		@Override
		public void onError(String tag, int responseCode, VolleyError error) {}
	}


	private Context                   context;
	private LayoutInflater            mInfalter;
	private List<? extends MediaModel> items_list;

	public DatedChildVideosAdapter(Context context, List<? extends MediaModel> items_list) {
		this.context = context;
		this.items_list = items_list;
		mInfalter = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem has no such guard.
		return items_list != null ? items_list.size() : 0;
	}

	@Override
	public MediaModel getItem(int position) {
		return items_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row gets a holder that looks up its four views once; recycled rows reuse the
		// tagged holder.
		if (view == null) {
			view = mInfalter.inflate(R.layout.favorite_videos_list_item_view, parent, false);
			holder = new ViewHolder();
			holder.dv_date = (DateView) view.findViewById(R.id.dv_date);
			holder.iv_video_thumb = (ImageView) view.findViewById(R.id.iv_video_thumb);
			holder.tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
			holder.tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.updateVideo(getItem(position));

		return view;
	}
}
