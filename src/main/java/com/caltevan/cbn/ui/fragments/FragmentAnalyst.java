/*
 * Lists a channel's analysts under three tabs (hot, recommended and newest) in a pull-to-refresh
 * list. A tab click marks that tab in the channel's theme colour, stores its filter and calls
 * onRefresh, which starts the spinner and requests the list. The analysts reply replaces the
 * shared list the adapter reads and stops the spinner. Each resume clicks the hot tab, so the list
 * is fetched again; subscription replies only redraw rows, and scrolling is forwarded to
 * MainActivity's bottom menu.
 */
package com.caltevan.cbn.ui.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.network.parsers.AnalystsParser;
import com.caltevan.cbn.network.serverRequests.AnalystsServerRequests;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.adapters.AnalystListAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAnalyst extends BaseFragment implements View.OnClickListener, NetworkResponseInterface, SwipeRefreshLayout.OnRefreshListener {

	private Button bt_hot, bt_recommend, bt_new;
	private ChannelModel channelModel;
	private int unactive_tab_color;
	private RecyclerView ll_analyst_list;
	private SwipeRefreshLayout srl_refresh_layout;

	/**
	 * Owned by this fragment and handed once to the adapter; it is cleared and refilled in place
	 * so the adapter keeps reading the same list.
	 */
	private final List<AnalystModel> advisors_list = new ArrayList<AnalystModel>();

	private AnalystsServerRequests.AnalystFilter filter;
	private AnalystListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; the arguments must hold a ChannelModel under key_channel, or
		// setButtonAsSelected throws when it reads the theme colour from a null model.
		channelModel = (ChannelModel) getArguments().getSerializable(
				"key_channel");
		unactive_tab_color = getResources().getColor(R.color.analysts_unactive_tab);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.setupDefaultActionBarAppereance();
		// A simulated click makes each resume reselect the hot tab and reload, unless a refresh is
		// already running, in which case onClick ignores it.
		bt_hot.performClick();
	}

	public int getLayoutId() {
		return R.layout.fragment_analyst;
	}

	@Override
	protected void findViews(View rootView) {
		View ll_top_buttons_container = rootView.findViewById(R.id.ll_top_buttons_container);
		bt_hot = (Button) ll_top_buttons_container.findViewById(R.id.bt_hot);
		bt_recommend = (Button) ll_top_buttons_container.findViewById(R.id.bt_recommend);
		bt_new = (Button) ll_top_buttons_container.findViewById(R.id.bt_new);
		srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
		ll_analyst_list = (RecyclerView) srl_refresh_layout.findViewById(R.id.ll_analyst_list);
		ll_analyst_list.setLayoutManager(new LinearLayoutManager(activity));
		ll_analyst_list.addItemDecoration(new DividerItemDecoration(activity.getResources().getDrawable(R.drawable.light_gray_horizontal_divider)));
		// Kept across view recreation, so the list and its stable ids persist and a new
		// RecyclerView is attached to the same adapter.
		if (adapter == null) {
			adapter = new AnalystListAdapter(activity, this, advisors_list);
			adapter.setHasStableIds(true);
		}
		ll_analyst_list.setAdapter(adapter);
		// Listeners are set here and again by onCreateView after findViews; setting the click and
		// refresh listeners twice just replaces them.
		setListeners();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		setClickListener(bt_hot, this);
		setClickListener(bt_recommend, this);
		setClickListener(bt_new, this);
		srl_refresh_layout.setOnRefreshListener(this);

		// Scroll distance is passed to the main activity so its bottom menu can move with the
		// list. Other hosts ignore it. findViews runs this too, so the earlier listener goes first.
		ll_analyst_list.clearOnScrollListeners();
		ll_analyst_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

	private void cleanButtonsSelection() {
		setButtonAsUnSelected(bt_hot);
		setButtonAsUnSelected(bt_recommend);
		setButtonAsUnSelected(bt_new);
	}

	/**
	 * Clearing the compound drawables removes the underline that setButtonAsSelected added.
	 */
	private void setButtonAsUnSelected(Button button) {
		button.setTextColor(unactive_tab_color);
		button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	private void setButtonAsSelected(Button button) {
		if (button != null) {
			// The tab text and its underline both take the channel's theme colour as parsed by
			// ColorController.
			int color = ColorController.parseColor(channelModel.getTheme_color());
			button.setTextColor(color);

			GradientDrawable line = (GradientDrawable) res.getDrawable(R.drawable.analyst_underline);
			line.setColor(color);
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					line);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_hot:
			// Ignored while a load is running, so the tab and filter cannot change under a request
			// that is still in flight.
			if (srl_refresh_layout.isRefreshing()) {
				return;
			}
			cleanButtonsSelection();
			setButtonAsSelected((Button) v);;
			filter = AnalystsServerRequests.AnalystFilter.hot;
			onRefresh();
			break;
		case R.id.bt_recommend:
			if (srl_refresh_layout.isRefreshing()) {
				return;
			}
			cleanButtonsSelection();
			setButtonAsSelected((Button) v);
			filter = AnalystsServerRequests.AnalystFilter.recommended;
			onRefresh();
			break;
		case R.id.bt_new:
			if (srl_refresh_layout.isRefreshing()) {
				return;
			}
			cleanButtonsSelection();
			setButtonAsSelected((Button) v);
			filter = AnalystsServerRequests.AnalystFilter.newest;
			onRefresh();
			break;
		}
	}

	@Override
	public void onSuccess(String tag, JSONArray response) {
		if ("analysts".equals(tag)) {
			MLog.w(getTag(), response.toString());
			List<AnalystModel> analysts = AnalystsParser.parseAnalystList(response);
			// The spinner stops before the swap, and the whole list is replaced rather than
			// appended to.
			srl_refresh_layout.setRefreshing(false);
			advisors_list.clear();
			advisors_list.addAll(analysts);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSuccess(String tag, JSONObject response) {

	}

	@Override
	public void onSuccess(String tag, String response) {
		// Both subscription replies only redraw the current rows; no list is fetched again.
		if ("request_subscription".equals(tag)) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("remove_subscription".equals(tag)) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onError(String tag, int responseCode, VolleyError error) {
		super.onError(tag, responseCode, error);
		// Only the list request stops the spinner here; the token refresh on 401 or 403 is already
		// handled by super.onError.
		if ("analysts".equals(tag)) {
			srl_refresh_layout.setRefreshing(false);
		}
	}

	@Override
	public void onRefresh() {
		// With no tab chosen yet, a swipe just cancels the spinner instead of sending a request
		// with a null filter.
		if (filter == null) {
			srl_refresh_layout.setRefreshing(false);
			return;
		}
		srl_refresh_layout.setRefreshing(true);
		// GET analysts
		AnalystsServerRequests.listAnalysts(this, preferencesController.getAccessToken(), filter);
	}
}
