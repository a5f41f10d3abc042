/*
 * Static about-us screen that shows its layout and, on each resume, sets the action bar title and
 * blue colour and hides the options menu.
 */
package com.caltevan.cbn.ui.fragments;

import android.view.View;

import com.caltevan.cbn.R;

public class FragmentAboutUs extends BaseFragment  {
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_about_us;
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.setupGlobalActionBar(getString(R.string.str_about_us), String.valueOf(res.getColor(R.color.blue)));
		setHasOptionsMenu(false);
	}

	@Override
	protected void findViews(View rootView) {

	}
}
