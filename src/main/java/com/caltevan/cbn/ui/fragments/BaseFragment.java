/*
 * Base for the app's fragments that inflates a layout once and caches the root view, so later
 * onCreateView calls reuse it and skip findViews and setListeners. onCreate captures the host
 * BaseActivity, resources, action bar and preferences, so subclasses can use them only after
 * super.onCreate. It also receives network replies: a 401 or 403 error asks AppController for a
 * token refresh, a refresh_token success fetches the user, and the me reply is parsed and saved.
 */
package com.caltevan.cbn.ui.fragments;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.AppController;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.models.UserModel;
import com.caltevan.cbn.network.parsers.UserParser;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.ui.activities.BaseActivity;
import com.caltevan.cbn.utils.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

abstract public class BaseFragment extends Fragment implements NetworkResponseInterface {
	protected BaseActivity activity;
	protected Resources res;
	private ActionBar actionBar;
	protected PreferencesController preferencesController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host is not a BaseActivity.
		activity = (BaseActivity) getActivity();
		res = getResources();
		setHasOptionsMenu(true);
		actionBar = this.activity.getActionbar();
		preferencesController = PreferencesController.getInstance(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected LayoutInflater inflater;
	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning the cached view keeps the views found earlier and their listeners, and avoids
		// inflating again when the view is requested a second time.
		if (rootView != null) {
			return rootView;
		}
		this.inflater = inflater;
		rootView = inflater.inflate(getLayoutId(), container, false);
		findViews(rootView);
		setListeners();
		return rootView;
	}

	public ActionBar getActionBar() {
		// Asks the activity again when onCreate got no action bar.
		return actionBar == null ? this.activity.getActionbar() : actionBar;
	}

	/**
	 * Subclasses must return a layout resource, because inflate is called with this id.
	 */
	public int getLayoutId() {
		return 0;
	}

	protected int getColor(int colorResourceID) {
		return res.getColor(colorResourceID);
	}

	protected void findViews(View rootView) {
		this.rootView = rootView;
	}

	protected void setListeners() {
	}

	protected void setClickListener(View v, View.OnClickListener clickListener) {
		if (v != null) {
			v.setOnClickListener(clickListener);
		}
	}

	protected void setOnItemClickListener(ListView v, AdapterView.OnItemClickListener listener) {
		if (v != null) {
			v.setOnItemClickListener(listener);
		}
	}

	protected void setOnItemClickListener(GridView v, AdapterView.OnItemClickListener listener) {
		if (v != null) {
			v.setOnItemClickListener(listener);
		}
	}

	public void goToFragment(BaseFragment fragment) {
		if (fragment != null) {
			activity.goToFragment(fragment, R.id.main_fragment);
		}
	}

	/**
	 * Same as goToFragment, but uses the activity's goToFragmentNoMemory into the same container.
	 */
	public void goToFragnentWithNoMemory(BaseFragment fragment) {
		if (fragment != null) {
			activity.goToFragmentNoMemory(fragment, R.id.main_fragment);
		}
	}

	/**
	 * Returns false by default; subclasses override it to report their own back handling.
	 */
	public boolean goBack() {
		return false;
	}

	/**
	 * The colour string and defaultColorId go through ColorController.parseColor before the
	 * activity sets the title and colour; custom display is then enabled.
	 */
	protected void setupActionBarTitleAndColor(int titleResourceId, String colorString, int defaultColorId) {
		this.activity.setupGlobalActionBar(titleResourceId, ColorController.parseColor(colorString, defaultColorId));
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.setDisplayShowCustomEnabled(true);
		}
	}

	protected void setupActionBarTitleAndColor(String title, String colorString, int defaultColorId) {
		this.activity.setupGlobalActionBar(title, ColorController.parseColor(colorString, defaultColorId));
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.setDisplayShowCustomEnabled(true);
		}
	}
	
	protected void authReceivedTasks() {
		UserServerRequests.me(this, preferencesController.getAccessToken());
	}

	/* NETWORK RESPONSE CALLBACKS */

	@Override
	public void onSuccess(String tag, JSONArray response) {
		MLog.w(tag, response.toString());
	}

	@Override
	public void onSuccess(String tag, JSONObject response) {
		MLog.w(tag, response.toString());
		// After a token refresh succeeds, the user profile is requested again; that reply comes
		// back tagged me and is stored below.
		if ("refresh_token".equals(tag)) {
			authReceivedTasks();
		} else if ("me".equals(tag)) {
			UserModel user = UserParser.parseUser(response);
			preferencesController.saveUser(user);
		}
	}

	@Override
	public void onSuccess(String tag, String response) {
		MLog.w(tag, response.toString());
	}

	@Override
	public void onError(String tag, int responseCode, VolleyError error) {
		MLog.volleyErrorLog(tag, responseCode, error);
		// Both unauthorized and forbidden replies start a token refresh, and subclasses that call
		// super.onError inherit this.
		if (responseCode == 403 || responseCode == 401) {
			AppController.getInstance().requestRefreshToken();
		}
	}
 
}
