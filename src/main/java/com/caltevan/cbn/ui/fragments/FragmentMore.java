/*
 * Shows channels in two grids: channels flagged as on top go in the first grid, and the rest go in
 * the second grid behind a fixed first entry. On each resume it first draws the channel list
 * cached in preferences, then asks the server for a fresh list. A successful answer is saved back
 * to preferences and redraws both grids. Tapping a cell opens DetailsActivity with the channel
 * that was stored as that cell's tag.
 */
package com.caltevan.cbn.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.network.parsers.ChannelsParser;
import com.caltevan.cbn.network.serverRequests.ChannelsServerRequests;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMore extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        NetworkResponseInterface, View.OnClickListener {

    /**
     * Both lists are cleared and rebuilt on every call to popuplateChannelsLists.
     */
    private final List<ChannelModel> mainChannels = new ArrayList<>();
    private final List<ChannelModel> otherChannels = new ArrayList<>();

    private SwipeRefreshLayout srl_refresh_layout;
    private GridLayout vg_main_channels;
    private GridLayout vg_other_channels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing the cached list first keeps the grids filled while the refresh request is
        // running.
        popuplateChannelsLists(preferencesController.getChannelList());
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void findViews(View rootView) {
        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
        vg_main_channels = (GridLayout) rootView.findViewById(R.id.vg_main_channels);
        vg_other_channels = (GridLayout) rootView.findViewById(R.id.vg_other_channels);
        initListeners();
    }

    protected void initListeners() {
        srl_refresh_layout.setOnRefreshListener(this);
    }

    /**
     * Cell width example: a 1080 px screen with small_margin 16 gives mainWidth 1048; with 3
     * columns the integer division 1048 / 3 = 349, and 349 - 32 = 317 px.
     */
    private void addChannelToGrid(GridLayout gridLayout, LayoutInflater mInflater, ChannelModel channelModel) {
        if (gridLayout == null || channelModel == null) {
            return;
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        float small_margin = gridLayout.getResources().getDimension(R.dimen.small_margin);
        int mainWidth = (int) (displaymetrics.widthPixels - 2 * small_margin);

        View view = mInflater.inflate(R.layout.item_more_channel, gridLayout, false);
        // onClick reads the channel back from this tag, so each cell carries its own model.
        view.setTag(channelModel);
        setClickListener(view, this);

        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(channelModel.getTitle());

        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = (int) (mainWidth / gridLayout.getColumnCount() - 2 * small_margin);
        textView.setLayoutParams(params);

        gridLayout.addView(view);
    }

    private void updateChannelGrid(GridLayout gridLayout, List<ChannelModel> channelModels) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        // Existing cells are removed first so that redrawing after the cache and again after the
        // server reply does not duplicate channels.
        gridLayout.removeAllViews();

        for (ChannelModel channelModel : channelModels) {
            addChannelToGrid(gridLayout, mInflater, channelModel);
        }
    }

    @Override
    synchronized public void onRefresh() {
        srl_refresh_layout.setRefreshing(true);
        ChannelsServerRequests.channelsList(this, null);
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {

        if ("channelslist".equals(tag)) {
            MLog.w("channelslist", response.toString());
            List<ChannelModel> channelList = ChannelsParser.parseChannelsList(response);
            // A null parse result is not saved, but it is still passed on, which empties both
            // grids except for the fixed entry.
            if (channelList != null) {
                //save list to preferencesController
                preferencesController.saveChannelList(channelList);
            }
            popuplateChannelsLists(channelList);
            srl_refresh_layout.setRefreshing(false);
        }
    }

    protected void popuplateChannelsLists(List<ChannelModel> channelList) {
        otherChannels.clear();
        mainChannels.clear();
        if (channelList != null) {
            for (ChannelModel channelModel : channelList) {
                if (channelModel.isOn_top()) {
                    mainChannels.add(channelModel);
                } else {
                    otherChannels.add(channelModel);
                }
            }
        }

        updateChannelGrid(vg_main_channels, mainChannels);
        // Inserted at index 0 after the list was cleared above, so the second grid always starts
        // with exactly one copy of this entry of type "activity".
        otherChannels.add(0, new ChannelModel("activity", 1, "\u6d3b\u52a8", "#109cd9"));
        updateChannelGrid(vg_other_channels, otherChannels);
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        // Any error only stops the spinner, so the grids keep showing whatever was drawn last,
        // such as the cached list.
        srl_refresh_layout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        if (tag instanceof ChannelModel) {
            final ChannelModel channelModel = (ChannelModel) tag;
            final Intent intent = new Intent(activity, DetailsActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing DetailsActivity in the task and drops
            // anything above it, instead of stacking new copies.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bundle_object", channelModel);
            intent.putExtra("fragment", channelModel.getType());
            intent.putExtra("name", channelModel.getTitle());
            // The channel's theme color string is turned into a color value for the details action
            // bar.
            intent.putExtra("actionbar_color", ColorController.parseColor(channelModel.getTheme_color()));
            startActivity(intent);
        }
    }
}
