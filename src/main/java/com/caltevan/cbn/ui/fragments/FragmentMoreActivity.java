package com.caltevan.cbn.ui.fragments;

import com.caltevan.cbn.R;

/**
 * The fixed "activity" entry of the More grid. It has no data source and shows its empty page
 * under the title and colour its host was opened with.
 */
public class FragmentMoreActivity extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more_activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setupGlobalActionBar(activity.getIntent().getStringExtra("name"), activity.getActionBarColor());
    }
}
