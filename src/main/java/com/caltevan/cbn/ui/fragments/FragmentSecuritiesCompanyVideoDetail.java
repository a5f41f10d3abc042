/*
 * Shows a video detail screen whose category is a securities company passed in the fragment
 * arguments. onCreate reads the company before running the base setup and then asks the server for
 * fresh company data. A "get_securities_company" reply is given to the parser with the existing
 * model, then setCategory reruns, which also refreshes the action buttons. The description and
 * social panel divider are hidden. The title uses the company title or a fallback string, and the
 * video name keeps the default text color whatever the channel color is.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.SecuritiesCompaniesParser;
import com.caltevan.cbn.network.serverRequests.SecuritiesCompaniesServerRequests;

import org.json.JSONObject;

/** The securities company channel video details */
public class FragmentSecuritiesCompanyVideoDetail extends FragmentVideoDetails implements
        View.OnClickListener {

    /** Bundle key to retrieve the securities company model passed as an argument */
    public static final String KEY_SECURITIES_COMPANY = "key_securities_company";

    /** The securities company model associated with this video */
    private SecuritiesCompanyModel securitiesCompanyModel;

    @Override
    protected int getDefaultColorResource() {
        return R.color.securities_companies_channel_color;
    }

    /** Update the model securities company model with the one from server */
    private void updateSecuritiesCompanyInfo() {
        // No request is sent when the arguments held no company.
        if (securitiesCompanyModel != null) {
            SecuritiesCompaniesServerRequests.securitiesCompany(securitiesCompanyModel.getId(),
                    this, preferencesController.getAccessToken());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The company is read before super.onCreate so it is already set when the base setup runs
        // and getVideoCategory is called.
        securitiesCompanyModel =
                (SecuritiesCompanyModel) getArguments().getSerializable(KEY_SECURITIES_COMPANY);
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so the reply is handled by this fragment's fully set-up
        // onSuccess.
        updateSecuritiesCompanyInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_securities_company_video_detail;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setupHeader() {
        MediaModel mediaModel = getMediaModel();
        CategoryModel categoryModel = getVideoCategory();
        // The page title falls back to a fixed string when there is no company.
        String pageTitle =
                categoryModel != null ? categoryModel.getTitle() : getString(
                        R.string.str_securities_company_details_title);
        // The media model's channel theme color is passed first. The default resource color is
        // passed alongside, and no media model means no theme color is passed.
        setupActionBarTitleAndColor(pageTitle, mediaModel != null ? mediaModel
                .getChannel_theme_color() : null, res.getColor(getDefaultColorResource()));
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        // The description and social divider are hidden for company videos after the base views
        // are found.
        ViewController.setVisibility(tv_video_desc, View.GONE);
        ViewController.hideView(v_social_panel_divider);
    }

    @Override
    protected SecuritiesCompanyModel getVideoCategory() {
        return securitiesCompanyModel;
    }

    @Override
    protected void setCategory() {
        super.setCategory();
        updateActionButtonsViews();
    }

    @Override
    protected void setVideoDetails() {
        super.setVideoDetails();
    }

    @Override
    protected void setColorRelatedViews(int colorValue) {
        super.setColorRelatedViews(colorValue);
        // After the base applies the channel color, the video name is reset to the default text
        // color.
        ViewController.setTextColor(tv_video_name, res.getColor(R.color.default_text_color));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                // Every click is delegated to the base details fragment.
                super.onClick(v);
        }
    }

    @Override
    protected void notifyChildVideosAdapter() {
        super.notifyChildVideosAdapter();
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        // The base handles the response first. Only the company tag then updates the model and
        // reruns setCategory so the header and buttons reflect the server data.
        super.onSuccess(tag, response);
        if ("get_securities_company".equals(tag)) {
            SecuritiesCompaniesParser
                    .parseSecuritiesCompanyObject(response, securitiesCompanyModel);
            setCategory();
            return;
        }
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
    }
}
