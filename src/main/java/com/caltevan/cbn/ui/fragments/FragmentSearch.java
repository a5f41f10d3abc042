/*
 * Runs a search screen with a query field, a list of earlier queries kept in a local database, a
 * grid of popular keywords from the server, and a list of matching videos. Pressing enter or an
 * editor action key in the field, or tapping a history or grid entry, sends a video search. Its
 * reply replaces videos_list and swaps the suggestion area for the results list. Tapping the field
 * can swap them back. onResume rebuilds the history from the database and notifies searchAdapter,
 * so it relies on findViews having already set up the views and adapters. Only queries sent from
 * the keyboard are written to the database.
 */
package com.caltevan.cbn.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.db.SearchDBHelper;
import com.caltevan.cbn.models.SearchModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.parsers.SearchParser;
import com.caltevan.cbn.network.serverRequests.SearchServerRequests;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;
import com.caltevan.cbn.ui.adapters.SearchAdapter;
import com.caltevan.cbn.ui.adapters.SearchGridAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the fragment that shows videos list matching the search result.
 */
public class FragmentSearch extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        NetworkResponseInterface {

    /**
     * the search cancel button
     */
    private Button bt_cancel;

    /**
     * The list expanding button.
     */
    private Button bt_list_more;

    /**
     * The list view of search results
     */
    private RecyclerView lv_searches_list;

    /**
     * Channel videos list adapter
     */
    private ChannelVideoListAdapter channelVideoListAdapter;

    /**
     * The linearlayout holding the search history listview elements
     */
    private ViewGroup ll_search_history;

    /**
     * The adapter holding the grid views of the popular searches grid
     */
    private SearchGridAdapter searchGridAdapter;

    /**
     * The search edittext
     */
    private EditText et_search;

    /**
     * The listview of previous searches
     */
    private ListView lv_search_history;

    /**
     * The adapter of the previous searches listview
     */
    private SearchAdapter searchAdapter;

    /**
     * The grid view of the most popular searches
     */
    private GridView gv_popluar_searches;

    /**
     * The relative layout containing the search and popular search grid views
     */
    private RelativeLayout rl_search_views;

    /**
     * The Db helper used by this fragment
     */
    private SearchDBHelper db;

    /**
     * The list of searches searchHistory
     */
    private final List<SearchModel> searchHistory = new ArrayList<>();

    /**
     * The list of popular searches
     */
    private final List<String> popularSearches = new ArrayList<>();

    /**
     * a boolean used to test if the search history list is expanded
     */
    private boolean isExpanded = false;

    /**
     * The list of videos we get when searching for something
     */
    private final List<MediaModel> videos_list = new ArrayList<>();

    /**
     * The list of searched items saved to the database
     */
    private ArrayList<String> history = new ArrayList<>();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The database helper is created before super.onCreate, so it already exists when onResume
        // reads the history.
        db = new SearchDBHelper(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The popular keyword grid is filled later, when onSuccess receives the "search_keywords"
        // tag.
        SearchServerRequests.searchKeywords(this);

        // The in-memory history is rebuilt from the database on each resume, so entries added only
        // in memory (see saveSearchHistory) are dropped here. If the helper returns null, the
        // current entries are kept. For example, rows "gold" and "news" become two SearchModel
        // entries in that order.
        history = db.getAllSearchedItems();
        if (history != null) {
            searchHistory.clear();
            for (int i = 0; i < history.size(); i++) {
                searchHistory.add(new SearchModel(history.get(i)));
            }
            searchAdapter.notifyDataSetChanged();
        }
        // The whole history block is hidden while there are no entries.
        ViewController.setVisibility(ll_search_history, searchHistory.isEmpty() ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        ll_search_history = (ViewGroup) rootView
                .findViewById(R.id.ll_search_history);

        // search results related init
        lv_searches_list = (RecyclerView) rootView.findViewById(R.id.lv_searches_list);
        lv_searches_list.setLayoutManager(new LinearLayoutManager(activity));
        lv_searches_list.addItemDecoration(new DividerItemDecoration(activity.getResources()
                .getDrawable(R.drawable.light_gray_horizontal_divider)));
        // The results adapter is created once and reused whenever the view is rebuilt, so it stays
        // bound to the same videos_list instance.
        if (channelVideoListAdapter == null) {
            channelVideoListAdapter = new ChannelVideoListAdapter(getActivity(), this, videos_list);
            channelVideoListAdapter.setHasStableIds(true);
        }
        lv_searches_list.setAdapter(channelVideoListAdapter);

        rl_search_views = (RelativeLayout) rootView
                .findViewById(R.id.rl_search_views);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        et_search.setOnKeyListener(this);
        et_search.setOnClickListener(this);
        bt_cancel = (Button) rootView.findViewById(R.id.bt_cancel);
        bt_list_more = (Button) rootView.findViewById(R.id.bt_list_more);
        lv_search_history = (ListView) rootView
                .findViewById(R.id.lv_search_history);
        // A new history adapter is made each time the view is built, always over the shared
        // searchHistory list.
        searchAdapter = new SearchAdapter(getActivity(), searchHistory);
        lv_search_history.setAdapter(searchAdapter);

        gv_popluar_searches = (GridView) rootView
                .findViewById(R.id.gv_popluar_searches);

        searchGridAdapter = new SearchGridAdapter(getActivity(), popularSearches);
        gv_popluar_searches.setAdapter(searchGridAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        setClickListener(bt_cancel, this);
        setClickListener(bt_list_more, this);
        // While the history list is collapsed, its height is capped at max_search_list_height.
        // With a 200px cap, a 500px list is set to 200px. The relayout this triggers sees 200,
        // which is not over the cap, so the listener does not loop. When expanded, the taller
        // height from expandeList is left alone.
        lv_search_history
                .addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int maxHeight = res.getDimensionPixelSize(R.dimen.max_search_list_height);
                        if (v.getHeight() > maxHeight && !isExpanded) {
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            params.height = maxHeight;
                            v.setLayoutParams(params);
                        }
                    }
                });
        gv_popluar_searches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a popular keyword fills the field and searches, but does not add the
                // keyword to the history.
                String search = popularSearches.get(position);
                et_search.setText(search);
                requestVideoSearch(search);
            }
        });
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a history entry repeats that search without adding a duplicate entry.
                String search = searchHistory.get(position).getSearched_item();
                et_search.setText(search);
                requestVideoSearch(search);
            }
        });
    }

    /**
     * Adds the keyword to the in-memory history only, with no database write, and skips keywords
     * that StringUtils.isNull rejects.
     */
    private void saveSearchHistory(String search_keyword) {
        if (StringUtils.isNull(search_keyword) || searchHistory == null)
            return;
        searchHistory.add(new SearchModel(search_keyword));
        if (searchAdapter != null)
            searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // When the field is tapped and its text is not already in the history, non-empty text
            // is stored in memory and the suggestions replace the results. If the text matches an
            // existing entry, the views are not switched, so the results stay visible. Empty text
            // passes alreadyExist and only switches the views.
            case R.id.et_search:
                String searchQuery = et_search.getText().toString();
                if (!alreadyExist(searchQuery)) {
                    if (!searchQuery.isEmpty()) {
                        saveSearchHistory(searchQuery);
                    }
                    ViewController.showView(rl_search_views);
                    ViewController.hideView(lv_searches_list);
                }
                break;
            // With an empty field, cancel hides the keyboard. Otherwise it clears the text. Either
            // way it then performs a back press.
            case R.id.bt_cancel:
                if (et_search.getText().toString() == null || et_search.getText().toString().equals("")) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                } else
                    et_search.setText("");
                activity.onBackPressed();
                break;

            // Each tap flips the history list between the expanded and capped heights and turns
            // the arrow button 180 degrees over 300 ms. isExpanded then tells the layout listener
            // whether to cap the height.
            case R.id.bt_list_more:
                if (isExpanded) {
                    retractList();
                    ViewPropertyAnimator animation = bt_list_more.animate();
                    animation.setDuration(300);
                    animation.rotationBy(180);
                    isExpanded = false;
                } else {
                    expandeList();
                    ViewPropertyAnimator animation = bt_list_more.animate();
                    animation.setDuration(300);
                    animation.rotationBy(180);
                    isExpanded = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets the history list to its expanded height. isExpanded is set to true right after this
     * call, before the layout pass this requests, so the cap in the layout listener does not undo
     * it.
     */
    private void expandeList() {
        ViewGroup.LayoutParams lp = lv_search_history.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = res.getDimensionPixelSize(R.dimen.search_history_expanded_max_height);
        lv_search_history.setLayoutParams(lp);

    }

    /**
     * Restores the capped height that the layout listener also enforces while collapsed.
     */
    private void retractList() {
        ViewGroup.LayoutParams lp = lv_search_history.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = res.getDimensionPixelSize(R.dimen.max_search_list_height);
        lv_search_history.setLayoutParams(lp);
    }

    /**
     * Replaces the keyword list in place so the grid adapter keeps the same list instance. A null
     * result leaves the grid unchanged. The adapter is notified separately by
     * notifyKeywordsGridAdapter.
     */
    private void populatePopularSearchGrid(final List<String> search_keyowrds) {
        if (search_keyowrds == null || popularSearches == null)
            return;
        popularSearches.clear();
        popularSearches.addAll(search_keyowrds);
    }

    private void notifyKeywordsGridAdapter() {
        if (searchGridAdapter != null) {
            searchGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * test if the this string is already exists in history
     */
    private boolean alreadyExist(String search) {
        // Scans the history with an exact, case-sensitive match, so "Gold" and "gold" count as
        // different entries. Null or blank input, as StringUtils.isNull decides, is never treated
        // as a duplicate.
        if (StringUtils.isNull(search))
            return false;
        for (int i = 0; i < searchHistory.size(); i++) {
            if (search.equals(searchHistory.get(i).getSearched_item())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_SEARCH)
                || (actionId == EditorInfo.IME_ACTION_GO)
                || (actionId == EditorInfo.IME_ACTION_NEXT)
                || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Only the key-down event proceeds. The matching key-up is still consumed, so one
            // press sends one search.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
            switch (v.getId()) {
                case R.id.et_search:
                    String search = et_search.getText().toString();
                    if (!StringUtils.isEmpty(search)) {
                        // The search is always sent. Only a query not yet in the history is added
                        // to the list and written to the database.
                        requestVideoSearch(search);
                        if (!alreadyExist(search)) {
                            searchHistory.add(new SearchModel(search));
                            db.insertSearchedItem(search);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
            // Any matching key is consumed, even if the view is not et_search; only its press sends.
            return true;
        }
        // Other keys are not consumed, so the field keeps normal text input.
        return false;
    }

    /**
     * Send request to search.
     *
     * @param search the search string
     */
    public void requestVideoSearch(String search) {
        // Empty strings are dropped. A sent request returns in onSuccess under the "search_video"
        // tag.
        if (!StringUtils.isEmpty(search)) {
            SearchServerRequests.searchVideo(this, search);
        }
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
        // The new results replace the old ones. Even with no results, the list is cleared and the
        // results view replaces the suggestions.
        if (tag.equals("search_video")) {
            MLog.w("volley", response.toString());
            videos_list.clear();
            List<MediaModel> results = MediaParser.parseMediaList(response);
            if (results.isEmpty()) {
                Toast toast = Toast.makeText(activity,
                        getString(R.string.str_no_search_results), Toast.LENGTH_SHORT);
                // The no-results toast sits at the top, pushed down by max_search_list_height.
                int searchHeight = res.getDimensionPixelSize(R.dimen.max_search_list_height);
                toast.setGravity(Gravity.TOP, 0, searchHeight);
                toast.show();
            }
            videos_list.addAll(results);
            channelVideoListAdapter.notifyDataSetChanged();
            ViewController.hideView(rl_search_views);
            ViewController.showView(lv_searches_list);
        } else if (tag.equals("search_keywords")) {
            MLog.w("volley", response.toString());
            populatePopularSearchGrid(SearchParser.parseSearchKeywordsList(response));
            notifyKeywordsGridAdapter();
        }
    }

    /**
     * Object-shaped responses are not used by this screen.
     */
    @Override
    public void onSuccess(String tag, JSONObject response) {

    }

    /**
     * Plain string responses are not used by this screen.
     */
    @Override
    public void onSuccess(String tag, String response) {

    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        // After the base handling, neither search tag does anything more, so earlier results and
        // keywords stay on screen.
        super.onError(tag, responseCode, error);
        if (tag.equals("search_video")) {

        } else if (tag.equals("search_keywords")) {

        }
    }
}
