/*
 * Maps a screen type string, plus one optional payload object, to a new, configured fragment, and
 * offers two shortcuts that open the video detail and user centre screens. getFragmentByType tests
 * the type against fixed constants in a fixed order and packs the payload into the fragment's
 * argument Bundle under keys such as key_video and key_channel, so each branch decides how the
 * payload is cast. These type strings are also the values that NavigationController and
 * goToUserCenterFragment put in an Intent under FRAGMENT_TYPE_KEY, with the payload under
 * bundle_object.
 */
package com.caltevan.cbn.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.caltevan.cbn.R;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.models.media.VideoModel;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.fragments.BaseFragment;
import com.caltevan.cbn.ui.fragments.FragmentAnalyst;
import com.caltevan.cbn.ui.fragments.FragmentAnalystVideoDetail;
import com.caltevan.cbn.ui.fragments.FragmentComments;
import com.caltevan.cbn.ui.fragments.FragmentForgotPassword;
import com.caltevan.cbn.ui.fragments.FragmentHome;
import com.caltevan.cbn.ui.fragments.FragmentLogin;
import com.caltevan.cbn.ui.fragments.FragmentMore;
import com.caltevan.cbn.ui.fragments.FragmentMoreActivity;
import com.caltevan.cbn.ui.fragments.FragmentNormalChannel;
import com.caltevan.cbn.ui.fragments.FragmentProfile;
import com.caltevan.cbn.ui.fragments.FragmentRegister;
import com.caltevan.cbn.ui.fragments.FragmentSearch;
import com.caltevan.cbn.ui.fragments.FragmentSecuritiesCompaniesList;
import com.caltevan.cbn.ui.fragments.FragmentSecuritiesCompanyVideoDetail;
import com.caltevan.cbn.ui.fragments.FragmentStocksMarket;
import com.caltevan.cbn.ui.fragments.FragmentStreaming;
import com.caltevan.cbn.ui.fragments.FragmentTopicVideoDetails;
import com.caltevan.cbn.ui.fragments.FragmentUserCenter;
import com.caltevan.cbn.ui.fragments.FragmentVideoDetails;

import java.io.Serializable;

public class FragmentController {

	/**
	 * Type values compared in getFragmentByType; the ChannelModel.ChannelType constants are
	 * accepted there as well.
	 */
	public static final String ONLINE_TV = "live";
	public static final String VOD = "vod";
	public static final String TOPIC_DETAIL = "topic_detail";
	public static final String SEARCH = "search";
	public static final String USER_CENTRE = "usercentre";
	public static final String STOCKS = "stocks";
	public static final String ANALYST_DETAIL = "analyst_detail";
	public static final String SECURITIES_COMPANY_DETAILS = "securities_company_detail";
	public static final String VIDEO_COMMENTS = "video_comments";
	public static final String LOGIN = "login";
	public static final String REGISTRATION = "registration";
	public static final String FORGOT_PASSWORD = "forgot_password";
	public static final String USER_PROFILE = "user_profile";
	public static final String MORE_ACTIVITY = "activity";

	/**
	 * Intent extra key under which callers store one of the type values above.
	 */
	public static final String FRAGMENT_TYPE_KEY = "fragment";

	/**
	 * Returns a fresh fragment on each call, never null: a null or unknown type falls through to
	 * the last branch and yields a FragmentNormalChannel with the payload as key_channel, just
	 * like the NORMAL channel type. The payload must match what the chosen branch casts it to, for
	 * example a String for USER_CENTRE or a MediaModel for VIDEO_COMMENTS, or a ClassCastException
	 * is thrown; branches that set no arguments ignore it.
	 */
	public static BaseFragment getFragmentByType(String type, Serializable object) {
		BaseFragment fragment = null;
		Bundle bundle = null;
		if (ONLINE_TV.equals(type)) {
			fragment = new FragmentStreaming();
		} else if (VOD.equals(type)) {
			fragment = new FragmentVideoDetails();
			bundle = new Bundle();
			bundle.putSerializable("key_video", object);
			fragment.setArguments(bundle);
		} else if (TOPIC_DETAIL.equals(type)) {
			fragment = new FragmentTopicVideoDetails();
			bundle = new Bundle();
			bundle.putSerializable("key_video", object);
			fragment.setArguments(bundle);
		} else if (SEARCH.equals(type)) {
			fragment = new FragmentSearch();
		} else if (USER_CENTRE.equals(type)) {
			fragment = new FragmentUserCenter();
			bundle = new Bundle();
			// The payload is cast to String and names the tab to show first; a null payload stores
			// a null default_tab.
			bundle.putString("default_tab", (String) object);
			fragment.setArguments(bundle);
		} else if (ChannelModel.ChannelType.TOPICS.equals(type)) {
			fragment = new FragmentHome();
		} else if (ChannelModel.ChannelType.NORMAL.equals(type)) {
			fragment = new FragmentNormalChannel();
			bundle = new Bundle();
			bundle.putSerializable("key_channel", object);
			fragment.setArguments(bundle);
		} else if (ChannelModel.ChannelType.STOCKS.equals(type)) {
			fragment = new FragmentStocksMarket();
		} else if (ChannelModel.ChannelType.SECURITY_COMPANIES.equals(type)) {
			fragment = new FragmentSecuritiesCompaniesList();
		} else if (ChannelModel.ChannelType.ANALYSTS.equals(type)) {
			fragment = new FragmentAnalyst();
			bundle = new Bundle();
			bundle.putSerializable("key_channel", object);
			fragment.setArguments(bundle);
		} else if (ChannelModel.ChannelType.MORE.equals(type)) {
			fragment = new FragmentMore();
		} else if (ANALYST_DETAIL.equals(type)) {
			fragment = new FragmentAnalystVideoDetail();
			bundle = new Bundle();
			// Needs a non-null AnalystModel; its most recent video goes in as the video to show,
			// with the analyst alongside, which is why NavigationController sets that video on the
			// model before opening this screen.
			AnalystModel analyst = (AnalystModel) object;
			bundle.putSerializable("key_video", analyst.getMost_recent_video());
			bundle.putSerializable("key_analyst", analyst);
			fragment.setArguments(bundle);
		} else if (SECURITIES_COMPANY_DETAILS.equals(type)) {
			fragment = new FragmentSecuritiesCompanyVideoDetail();
			bundle = new Bundle();
			SecuritiesCompanyModel securities_company_model = (SecuritiesCompanyModel) object;
			bundle.putSerializable("key_video", securities_company_model.getMost_recent_video());
			bundle.putSerializable("key_securities_company", securities_company_model);
			fragment.setArguments(bundle);
		} else if (VIDEO_COMMENTS.equals(type)) {
			// Only the numeric id of the media is passed on, so the comments screen receives no
			// other media fields.
			int videoId = ((MediaModel) object).getId();
			fragment = new FragmentComments();
			bundle = new Bundle();
			bundle.putInt("key_video_id", videoId);
			fragment.setArguments(bundle);
		} else if (LOGIN.equals(type)) {
			fragment = new FragmentLogin();
		} else if (REGISTRATION.equals(type)) {
			fragment = new FragmentRegister();
		} else if (FORGOT_PASSWORD.equals(type)) {
			fragment = new FragmentForgotPassword();
		} else if (USER_PROFILE.equals(type)) {
			fragment = new FragmentProfile();
		} else if (MORE_ACTIVITY.equals(type)) {
			fragment = new FragmentMoreActivity();
		} else {
			// Reached for any other type, including null, since every equals call above returns
			// false for null.
			fragment = new FragmentNormalChannel();
			bundle = new Bundle();
			bundle.putSerializable("key_channel", object);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	/**
	 * Opens video details using the {@link Fragment} from the <code>currentFragment</code>
	 */
	public static void goToVideosDetailFragment(VideoModel videoModel, BaseFragment currentFragment) {
		// Builds the same arguments as the VOD branch of getFragmentByType and hands the fragment
		// to the current one to show, instead of starting a new activity.
		BaseFragment fragment = new FragmentVideoDetails();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_video", videoModel);
		fragment.setArguments(bundle);
		currentFragment.goToFragment(fragment);
	}

	public static void goToUserCenterFragment(Context context, String tab) {

		// A null context makes the call do nothing.
		if(context != null) {
			Resources res = context.getResources();

			final Intent intent = new Intent(context, DetailsActivity.class);

			intent.putExtra(FRAGMENT_TYPE_KEY, USER_CENTRE);
			// The action bar colour and title come from resources and travel as extras alongside
			// the type.
			intent.putExtra("actionbar_color", res.getColor(R.color.actionbar_home_color));
			intent.putExtra("name", res.getString(R.string.title_user_center));
			// The tab travels as bundle_object, a String, which matches the cast in the
			// USER_CENTRE branch of getFragmentByType.
			intent.putExtra("bundle_object", (Serializable) tab);
			context.startActivity(intent);
		}

	}
}
