/*
 * Shows a swipe-to-refresh list of media items from the server and loads more items as the user
 * scrolls to the bottom. onRefresh asks for the first page under the tag "home", and its result
 * replaces videos_list. onLoadMore asks for the items after the last loaded id under the tag
 * "home_next_page", and its result is appended. Both answers come back through onSuccess or
 * onError, which stop the spinner. The spinner's refreshing state also serves as the in-flight
 * flag that keeps page loads from overlapping, while endOfListReached stops paging once a page
 * comes back empty.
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
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.serverRequests.HomeServerRequests;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.adapters.HomeVideoListAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for home
 */
@SuppressWarnings("FieldCanBeLocal")
public class FragmentHome extends BaseFragment implements View.OnClickListener, NetworkResponseInterface,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter is built around this same list instance, so it is only ever cleared and appended
     * in place, never reassigned, and each change is followed by notifyAdapter.
     */
    private final List<MediaModel> videos_list = new ArrayList<>();

    private HomeVideoListAdapter homeVideoListAdapter;

    private SwipeRefreshLayout srl_refresh_layout;
    private RecyclerView rv_video_list;

    private LinearLayoutManager layoutManager;

    /**
     * Set when a next page comes back with no items, which blocks further scroll-triggered loads;
     * a full "home" refresh sets it back to false.
     */
    private boolean endOfListReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested as soon as the fragment is created; if the refresh layout
        // has not been found yet, onRefresh skips the spinner and only sends the request.
        onRefresh();
        activity.setupDefaultActionBarAppereance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews(View rootView) {
        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
        srl_refresh_layout.setOnRefreshListener(this);
        rv_video_list = (RecyclerView) rootView.findViewById(R.id.rv_video_list);

        layoutManager = new LinearLayoutManager(activity);
        rv_video_list.setLayoutManager(layoutManager);

        rv_video_list.addItemDecoration(new DividerItemDecoration(activity.getResources()
                .getDrawable(R.drawable.light_gray_horizontal_divider)));

        // The adapter is created once and reused when the view is rebuilt, so the already loaded
        // list is shown again without another request.
        if (homeVideoListAdapter == null) {
            homeVideoListAdapter = new HomeVideoListAdapter(getActivity(), this, videos_list);
        }

        rv_video_list.setAdapter(homeVideoListAdapter);

        rv_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getActivity can be null or another activity type, so the bottom menu is animated
                // by the scroll delta only when hosted by MainActivity.
                final FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.animateBottomMenu(dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change; for example, with 20 items and last visible
                // position 19, 19 >= 19 triggers a load, while an empty list never does.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (totalItemCount != 0 && lastVisibleItem >= totalItemCount - 1) {
                    if (!endOfListReached) {
                        onLoadMore();
                    }
                }
            }
        });
    }

    private void notifyAdapter() {
        if (homeVideoListAdapter != null) {
            homeVideoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
        if (tag.equals("home")) {
            MLog.w("volley", response.toString());

            // A fresh first page means paging may continue even if an earlier next page ended the
            // list.
            endOfListReached = false;

            videos_list.clear();
            videos_list.addAll(MediaParser.parseMediaList(response));
            notifyAdapter();
            srl_refresh_layout.setRefreshing(false);
        } else if ("home_next_page".equals(tag)) {
            MLog.w("volley", response.toString());

            List<MediaModel> list = MediaParser.parseMediaList(response);
            // An empty page marks the end, so scrolling stops requesting pages until the next full
            // refresh.
            if (list.size() == 0) {
                endOfListReached = true;
            }
            videos_list.addAll(list);
            notifyAdapter();
            srl_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);

        if (tag.equals("home")) {
            srl_refresh_layout.setRefreshing(false);
        } else if ("home_next_page".equals(tag)) {
            srl_refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Logs the Volley error and stops the spinner, the same as the tagged error paths.
     */
    public void onErrorResponse(com.android.volley.VolleyError error) {
        MLog.e("volley", error.toString());
        srl_refresh_layout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (srl_refresh_layout != null) {
            srl_refresh_layout.setRefreshing(true);
        }
        // The stored access token is read again on every refresh.
        HomeServerRequests.home(this, preferencesController.getAccessToken());
    }

    public void onLoadMore() {
        // Check-then-set on the spinner under one lock, so a second bottom-of-list scroll during a
        // refresh or page load returns without sending another request.
        synchronized (srl_refresh_layout) {
            if (srl_refresh_layout.isRefreshing()) {
                return;
            } else {
                srl_refresh_layout.setRefreshing(true);
            }
        }

        // homeNextPage receives the id of the last loaded item, for example 57 if the list ends
        // with item 57, or 0 when the list is empty.
        int lastId = 0;
        int size = videos_list.size();
        if (size > 0) {
            lastId = videos_list.get(size - 1).getId();
        }

        HomeServerRequests.homeNextPage(this, lastId, preferencesController.getAccessToken());
    }
}
