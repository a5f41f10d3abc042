/*
 * Base for screens that let the user pick one of three qualities, Low, Medium or High, with three
 * radio buttons. The buttons are not found here, since findViews does nothing; subclasses hand
 * them in through the setters. onResume clears all three, sets the title if one was given and
 * hides the options menu, and setButtonFromSavedStates then checks the one button that matches a
 * quality string.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.utils.StringUtils;

public abstract class BaseFragmentSetDfaultQuality extends BaseFragment {

	private RadioButton rb_low_quality, rb_medium_quality, rb_high_quality;
	private String title;
	/**
	 * Holds the chosen quality; setQuailty and getQuality only store and return it, and nothing
	 * here keeps it in step with the buttons.
	 */
	private String quality = null; // Low, Medium, High

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the buttons on every resume, so a saved choice must be applied again afterwards,
		// for example through setButtonFromSavedStates.
		setAllButtonsUnChecked();
		changeTitle(title);
		setHasOptionsMenu(false);
	}

	@Override
	protected void findViews(View rootView) {
	}

	protected void setAllButtonsUnChecked() {
		ViewController.setButtonUnChecked(rb_low_quality);
		ViewController.setButtonUnChecked(rb_medium_quality);
		ViewController.setButtonUnChecked(rb_high_quality);
	}

	protected void changeTitle(String title) {
		if (title != null) {
			setupActionBarTitleAndColor(title, null, res.getColor(R.color.actionbar_home_color));
		}
	}

	protected void setButtonFromSavedStates(String quality) {
		// Any value other than the three exact, case-sensitive names leaves every button as it
		// was; for example, "low" changes nothing.
		if (!StringUtils.isNull(quality)) {
			if ("Low".equals(quality)) {
				ViewController.setButtonChecked(rb_low_quality);
				ViewController.setButtonUnChecked(rb_medium_quality);
				ViewController.setButtonUnChecked(rb_high_quality);
			} else if ("Medium".equals(quality)) {
				ViewController.setButtonUnChecked(rb_low_quality);
				ViewController.setButtonChecked(rb_medium_quality);
				ViewController.setButtonUnChecked(rb_high_quality);
			} else if ("High".equals(quality)) {
				ViewController.setButtonUnChecked(rb_low_quality);
				ViewController.setButtonUnChecked(rb_medium_quality);
				ViewController.setButtonChecked(rb_high_quality);
			}
		}
	}

	public void setQuailty(String q) {
		quality = q;
	}

	public String getQuality() {
		return quality;
	}

	public RadioButton getRb_low_quality() {
		return rb_low_quality;
	}

	public void setRb_low_quality(RadioButton rb_low_quality) {
		this.rb_low_quality = rb_low_quality;
	}

	public RadioButton getRb_medium_quality() {
		return rb_medium_quality;
	}

	public void setRb_medium_quality(RadioButton rb_medium_quality) {
		this.rb_medium_quality = rb_medium_quality;
	}

	public RadioButton getRb_high_quality() {
		return rb_high_quality;
	}

	public void setRb_high_quality(RadioButton rb_high_quality) {
		this.rb_high_quality = rb_high_quality;
	}

}
