/*
 * Shows securities companies in a list with pull-to-refresh. Each resume and each swipe goes
 * through onRefresh, which shows the spinner and requests the list with the stored access token. A
 * "securities_companies" reply replaces companyList and stops the spinner. An error with that tag
 * only stops the spinner, so the previous list stays. Scroll distances are passed to the host
 * MainActivity to move its bottom menu.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.network.parsers.SecuritiesCompaniesParser;
import com.caltevan.cbn.network.serverRequests.SecuritiesCompaniesServerRequests;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.adapters.SecuritiesCompanyListAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The securities companies channel */
public class FragmentSecuritiesCompaniesList extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, NetworkResponseInterface {

    /** The refresh layout */
    private SwipeRefreshLayout srl_refresh_layout;

    /** The recycler view */
    private RecyclerView rv_companies_videos;

    /** The adapter */
    private SecuritiesCompanyListAdapter adapter;

    /** The list holding the securities companies in this channel */
    private final List<SecuritiesCompanyModel> companyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default action bar look is reapplied before reloading on every resume.
        activity.setupDefaultActionBarAppereance();
        // Reloads the list each time the fragment resumes, not only when the user swipes.
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_companies;
    }

    @Override
    protected void findViews(View rootView) {

        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
        rv_companies_videos = (RecyclerView) rootView.findViewById(R.id.rv_companies_videos);
        rv_companies_videos.setLayoutManager(new LinearLayoutManager(activity));
        rv_companies_videos.addItemDecoration(new DividerItemDecoration(activity.getResources()
                .getDrawable(R.drawable.light_gray_horizontal_divider)));
        // The adapter is created once and reused when the view is rebuilt, so it stays bound to
        // the same companyList.
        if (adapter == null) {
            adapter =
                    new SecuritiesCompanyListAdapter(activity, this, companyList);
            adapter.setHasStableIds(true);
        }
        rv_companies_videos.setAdapter(adapter);

        srl_refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The vertical scroll delta, with its sign, goes to the bottom menu animation only when
        // the host is a MainActivity. With any other host, nothing happens.
        rv_companies_videos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.animateBottomMenu(dy);
                }
            }
        });
    }

    /** Reloads the securities companies list from the server */
    @Override
    public void onRefresh() {
        // Setting the spinner here is needed because onRefresh is also called from onResume, where
        // no swipe has started it.
        srl_refresh_layout.setRefreshing(true);

        SecuritiesCompaniesServerRequests.listSecuritiesCompanies(this,
                preferencesController.getAccessToken());
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
        if ("securities_companies".equals(tag)) {
            MLog.e("volley", response.toString());
            final List<SecuritiesCompanyModel> companies =
                    SecuritiesCompaniesParser.parseSecuritiesCompaniesList(response);
            // The list is cleared before the null check, so a null parse result leaves the list
            // empty rather than stale.
            companyList.clear();
            if (companies != null) {
                companyList.addAll(companies);
            }
            adapter.notifyDataSetChanged();
            srl_refresh_layout.setRefreshing(false);
            return;
        }
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {}

    @Override
    public void onSuccess(String tag, String response) {}

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        // On failure, only the spinner is stopped and the current entries are kept.
        if ("securities_companies".equals(tag)) {
            srl_refresh_layout.setRefreshing(false);
            return;
        }
    }
}
