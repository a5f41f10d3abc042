/*
 * Shows the videos of one channel in a scrolling list. The list loads from the server on every
 * resume and on pull-to-refresh, and more pages are appended when scrolling stops on the last row.
 * A full load arrives as a JSONObject tagged "channelVideosList" and replaces the list. A next
 * page arrives as a JSONArray tagged "channelVideosList_more" and is appended. The refresh spinner
 * also serves as the in-flight flag: it is switched on before each request, cleared by the
 * matching success handler or by onError, and onLoadMore does nothing while it is on. videos_list
 * is the same instance the adapter was built with, so every change is made in place and followed
 * by notifyDataSetChanged.
 */
package com.caltevan.cbn.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.ChannelsParser;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.serverRequests.ChannelsServerRequests;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that shows Normal Channel
 */
public class FragmentNormalChannel extends BaseFragment implements
        NetworkResponseInterface, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * The scroll listener reads the item count and last visible position from this manager.
     */
    private LinearLayoutManager layoutManager;
    private ChannelModel channelModel;
    private ChannelVideoListAdapter channelVideoListAdapter;
    private RecyclerView rv_channel_video_list;
    /**
     * Never reassigned, because the adapter holds this exact list; replacing it would leave the
     * adapter showing the old one.
     */
    private List<MediaModel> videos_list = new ArrayList<>();
    private SwipeRefreshLayout srl_refresh_layout;
    /**
     * Set by an empty next page and reset by a full reload; while true, scrolling to the end
     * requests nothing.
     */
    private boolean endOfListReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no "key_channel" entry, channelModel stays null and onRefresh sends no request.
        channelModel = (ChannelModel) getArguments().getSerializable("key_channel");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setupDefaultActionBarAppereance();
        // Every return to the fragment reloads the first page and replaces whatever was appended
        // before.
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_videos;
    }

    @Override
    protected void findViews(View rootView) {
        layoutManager = new LinearLayoutManager(activity);
        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
        srl_refresh_layout.setOnRefreshListener(this);
        rv_channel_video_list = (RecyclerView) rootView.findViewById(R.id.rv_channel_video_list);
        rv_channel_video_list.setLayoutManager(layoutManager);
        rv_channel_video_list.addItemDecoration(new DividerItemDecoration(res.getDrawable(R.drawable.light_gray_horizontal_divider), false, true));

        // The adapter is built once and reattached to each new RecyclerView, so the list survives
        // view recreation.
        if (channelVideoListAdapter == null) {
            channelVideoListAdapter = new ChannelVideoListAdapter(getActivity(), FragmentNormalChannel.this, videos_list);
            channelVideoListAdapter.setHasStableIds(true);
        }
        rv_channel_video_list.setAdapter(channelVideoListAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        rv_channel_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    // The vertical delta reaches the bottom menu only when the host is
                    // MainActivity.
                    mainActivity.animateBottomMenu(dy);
                }
            }

            // Lazy Loading
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With 20 rows, a last visible index of 19 meets 19 >= 20 - 1 and loads more; an
                // empty list is skipped so no page is asked for before the first load.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (totalItemCount != 0) {
                    if (lastVisibleItem >= totalItemCount - 1) {
                        if (!endOfListReached) {
                            onLoadMore();
                        }

                    }
                }
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes videos_list directly, so it must match the adapter's row
        // order.
        MediaModel item = videos_list.get(position);

        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("bundle_object", item);
        intent.putExtra("fragment", "vod");
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        if (channelModel != null) {
            // The spinner stays on until onSuccess with a handled tag or onError turns it off.
            srl_refresh_layout.setRefreshing(true);
            ChannelsServerRequests.channelVideosList(this, preferencesController.getAccessToken(), channelModel.getId());
        }
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
        super.onSuccess(tag, response);
        if ("channelVideosList_more".equals(tag)) {

            MLog.e("volley", response.toString());
            List<MediaModel> list = MediaParser.parseMediaList(response);
            // An empty page stops further page requests until the next full reload.
            if (list.size() == 0) {
                endOfListReached = true;
            }
            videos_list.addAll(list);
            channelVideoListAdapter.notifyDataSetChanged();
            srl_refresh_layout.setRefreshing(false);
        }

    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        super.onSuccess(tag, response);
        // The response is parsed into a fresh local model, so the field from the arguments, whose
        // id drives every request, is left untouched.
        if (tag.equals("channelVideosList")) {
            endOfListReached = false;
            MLog.e("volley", response.toString());
            ChannelModel channelModel = new ChannelModel();
            ChannelsParser.parseChannelObject(response, channelModel);
            // The list is cleared before adding, so a reload replaces rows rather than appending
            // them.
            videos_list.clear();
            List<MediaModel> channelVideos = channelModel.getVideos();
            if (channelVideos != null) {
                videos_list.addAll(channelVideos);
            }
            channelVideoListAdapter.notifyDataSetChanged();
            srl_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        // Clearing the spinner on any failure lets onLoadMore run again.
        srl_refresh_layout.setRefreshing(false);
    }

    public void onLoadMore() {
        // A refresh or page load already running makes this return early, so only one request is
        // pending at a time.
        synchronized (srl_refresh_layout) {
            if (srl_refresh_layout.isRefreshing()) {
                return;
            } else {
                srl_refresh_layout.setRefreshing(true);
            }

        }
        // The id of the last row is sent with the next-page request, for example 57 when the last
        // video's id is 57, and 0 when the list is empty.
        int lastId = 0;
        int size = videos_list.size();
        if (size > 0) {
            lastId = videos_list.get(size - 1).getId();
        }
        ChannelsServerRequests.channelVideosNextPage(this, preferencesController.getAccessToken(), channelModel.getId(), lastId);
    }
}
