/*
 * Opens DetailsActivity for one media item, choosing the screen type from the category and the
 * media, and passing the payload that FragmentController.getFragmentByType expects for that type.
 */
package com.caltevan.cbn.controllers;

import android.content.Context;
import android.content.Intent;

import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.ui.activities.DetailsActivity;

import java.io.Serializable;

public class NavigationController {

	/**
	 * Checks run in order: an analyst or securities company category wins over a topic, and media
	 * without a topic falls back to VOD; a null category fails both instanceof tests. A null media
	 * does nothing.
	 */
	public static void openVideoDetailView(Context context, MediaModel media, CategoryModel category, boolean shouldOpenShareView) {

		if(media != null) {

			String type;
			Object object;

			if (category instanceof AnalystModel) {
				type = FragmentController.ANALYST_DETAIL;
				// The caller's category object is changed: its most recent video becomes this
				// media, which the detail branch reads back.
				category.setMost_recent_video(media);
				object = category;
			} else if (category instanceof SecuritiesCompanyModel) {
				type = FragmentController.SECURITIES_COMPANY_DETAILS;
				category.setMost_recent_video(media);
				object = category;
			} else if (media.getTopic() != null) {
				type = FragmentController.TOPIC_DETAIL;
				object = media;
			} else {
				type = FragmentController.VOD;
				object = media;
			}

			Intent intent = new Intent(context, DetailsActivity.class);
			intent.putExtra("bundle_object", (Serializable) object);
			intent.putExtra(FragmentController.FRAGMENT_TYPE_KEY, type);

			// The share flag is added only when true, so an absent extra means false.
			if(shouldOpenShareView) {
				intent.putExtra("key_open_share", shouldOpenShareView);
			}

			context.startActivity(intent);
		}
	}

	public static void openVideoDetailView(Context context, MediaModel media, CategoryModel category) {
		openVideoDetailView(context, media, category, false);
	}
}
