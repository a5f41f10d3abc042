/*
 * Detail screen for an analyst's video, built on FragmentVideoDetails, with the analyst returned
 * as the video's category. onCreate reads the analyst from the arguments and requests its latest
 * data; the get_analyst reply is parsed into that model and setCategory is called. The header uses
 * the category title, or a fixed detail title, with the video's channel colour, and the company
 * line shows only when a name exists. Subscription replies redraw the details.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.AnalystsParser;
import com.caltevan.cbn.network.serverRequests.AnalystsServerRequests;

import org.json.JSONObject;

public class FragmentAnalystVideoDetail extends FragmentVideoDetails implements View.OnClickListener {
	
	/**
	 * Argument key under which callers must put the AnalystModel.
	 */
	public static final String KEY_ANALYST = "key_analyst";

	private AnalystModel analystModel;

	@Override
	protected int getDefaultColorResource() {
		return R.color.analysts_channel_color;
	}

	@Override
	protected String getMediaDescription() {
		return mediaModel.getDesc();
	}

	private void updateAnalystData() {
		if (analystModel != null) {
			AnalystsServerRequests.analyst(analystModel.getId(), this, preferencesController.getAccessToken());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing argument leaves this null; updateAnalystData then sends nothing, and
		// getSubscriptionInfo returns an empty string.
		analystModel = (AnalystModel) getArguments().getSerializable(KEY_ANALYST);
		super.onCreate(savedInstanceState);
		updateAnalystData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_analyst_video_detail;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void setupHeader() {
		MediaModel mediaModel = getMediaModel();
		CategoryModel category = getVideoCategory();
		String title;
		if (category != null) {
			title = category.getTitle();
		} else {
			title = getString(R.string.str_analyst_details_title);
		}
		// With no media model the colour string is null, and the analysts default colour is passed
		// instead.
		setupActionBarTitleAndColor(title, mediaModel != null ? mediaModel.getChannel_theme_color() : null, res.getColor(getDefaultColorResource()));
	}

	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);
		ViewController.hideView(v_social_panel_divider);
	}

	@Override
	protected AnalystModel getVideoCategory() {
		return analystModel;
	}

	@Override
	protected String getSubscriptionInfo() {
		AnalystModel analyst = getVideoCategory();
		return analyst != null ? analyst.getJob_title() : "" ;
	}

	@Override
	protected void setVideoDetails() {
		super.setVideoDetails();
		// Requires analystModel and its company to be non-null; an empty or null company title
		// hides the view.
		String company_name = analystModel.getCompany().getTitle();
		if (TextUtils.isEmpty(company_name)) {
			ViewController.hideView(tv_company_name);
		} else {
			analystModel.getCompany().getTitle();
			tv_company_name.setText(company_name);
			ViewController.showView(tv_company_name);
		}
	}

	@Override
	protected void setListeners() {
		super.setListeners();
	}

	@Override
	protected void notifyChildVideosAdapter() {
		super.notifyChildVideosAdapter();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onSuccess(String tag, JSONObject response) {
		super.onSuccess(tag, response);
		if ("get_analyst".equals(tag)) {
			// The existing model is passed in rather than replaced, and setCategory then redraws
			// from it.
			AnalystsParser.parseAnalystObject(response, analystModel);
			setCategory();
		}
	}

	@Override
	public void onSuccess(String tag, String response) {
		super.onSuccess(tag, response);
		if ("request_subscription".equals(tag)) { // after request subscription
			setVideoDetails();
		} else if ("remove_subscription".equals(tag)) { // after remove subscription
			setVideoDetails();
		}
	}

	@Override
	public void onError(String tag, int error_code, VolleyError error) {
		super.onError(tag, error_code, error);
	}
}
