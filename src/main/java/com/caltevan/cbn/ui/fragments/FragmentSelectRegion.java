/*
 * Shows every state and city pair from the bundled area.plist asset, sorted by the pinyin of each
 * city's first character, and sends the picked pair to the server as a profile update before
 * closing. onResume calls onRefresh, which starts at most one UpdateListAsyncTask at a time. The
 * task parses the plist off the main thread, and onPostExecute copies its result into the list the
 * adapter was built on, then notifies the adapter. The updateListAsyncTask field is non-null only
 * while a load runs. onRefresh touches srl_refresh_layout, so findViews has to run before it.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.models.RegionListModel;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.ui.adapters.RegionListAdapter;
import com.caltevan.cbn.utils.MLog;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;

public class FragmentSelectRegion extends BaseFragment implements View.OnClickListener, RegionListAdapter.CountryNamePasser, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter is given this same list object, so refreshed data is copied into it in place.
     * Assigning a new list to the field would leave the adapter showing the old rows.
     */
    private List<RegionListModel> list = new ArrayList<>();
    private ListView lv_region;

    private RegionListAdapter adapter;
    private SwipeRefreshLayout srl_refresh_layout;

    /**
     * Guard for onRefresh: it is set when a load starts and set back to null in onPostExecute, so
     * a refresh request during a load starts nothing new.
     */
    private UpdateListAsyncTask updateListAsyncTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_region;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBarTitleAndColor(R.string.str_select_region, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
        // The list is rebuilt from the asset each time the fragment resumes, not only on its first
        // display.
        onRefresh();
    }

    @Override
    protected void findViews(View rootView) {
        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
        lv_region = (ListView) rootView.findViewById(R.id.lv_region);
        // Passing this as the CountryNamePasser is how a picked row reaches onRegionSelected.
        adapter = new RegionListAdapter(getActivity(), list, this);
        lv_region.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        srl_refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onRegionSelected(RegionListModel region) {

        try {
            // Only the state and city ids of the chosen row are taken from the model. If building
            // the JSON request throws, the error is only logged.
            UserServerRequests.updateProfile(preferencesController, this, null, region.getStateId(), region.getCityId(), -1, preferencesController.getAccessToken());
        } catch (JSONException e) {
            MLog.e(getTag(), e);
        }
        // The screen closes right away, without waiting for the server's answer, and also after a
        // caught JSONException.
        activity.onBackPressed();
    }

    @Override
    public synchronized void onRefresh() {
        if (updateListAsyncTask == null) {
            updateListAsyncTask = new UpdateListAsyncTask();
            srl_refresh_layout.setRefreshing(true);
            updateListAsyncTask.execute();
        }
    }

    /**
     * Returns null when reading or parsing fails. onPostExecute then leaves the shown list empty
     * instead of keeping the previous rows.
     */
    private class UpdateListAsyncTask extends AsyncTask<Void, Void, List<RegionListModel>> {
        @Override
        protected List<RegionListModel> doInBackground(Void... params) {
            // This local shadows the fragment's list field. It stays null when the plist root is
            // not an array, which also ends in an empty display.
            List<RegionListModel> list = null;
            PListXMLHandler handler = new PListXMLHandler();
            PListXMLParser parser = new PListXMLParser();
            parser.setHandler(handler);
            try {
                parser.parse(activity.getAssets().open("area.plist"));
                PList plist = handler.getPlist();

                PListObject plObj = plist.getRootElement();
                if (plObj.getType() != PListObjectType.ARRAY) {
                    return list;
                }

                list = new ArrayList<RegionListModel>();
                Array arr = (Array) plObj;
                // The expected shape is a root array of dicts with state, stateID and a cities
                // array, where each city dict has city and cityID. Any entry that lacks a key or
                // has another type is skipped without notice. Each valid city becomes one row that
                // repeats its state. For example, a state with three cities, one of them missing
                // cityID, yields two rows.
                for (PListObject dpObj : arr) {
                    if (dpObj.getType() == PListObjectType.DICT) {
                        Dict dp = (Dict) dpObj;
                        com.longevitysoft.android.xml.plist.domain.String stateStr = dp.getConfiguration("state");
                        if (stateStr == null) {
                            continue;
                        }
                        com.longevitysoft.android.xml.plist.domain.Integer stateIdInt = dp.getConfigurationInteger("stateID");
                        if (stateIdInt == null) {
                            continue;
                        }
                        Array cities = dp.getConfigurationArray("cities");
                        if (cities == null) {
                            continue;
                        }
                        for (PListObject cityObj : cities) {
                            if (cityObj.getType() == PListObjectType.DICT) {
                                Dict cityDict = (Dict) cityObj;
                                com.longevitysoft.android.xml.plist.domain.String cityStr = cityDict.getConfiguration("city");
                                if (cityStr == null) {
                                    continue;
                                }
                                com.longevitysoft.android.xml.plist.domain.Integer cityIdInt = cityDict.getConfigurationInteger("cityID");
                                if (cityIdInt == null) {
                                    continue;
                                }
                                list.add(new RegionListModel(stateStr.getValue(), stateIdInt.getValue().intValue(), cityStr.getValue(), cityIdInt.getValue().intValue()));
                            }
                        }
                    }
                }
                // The sort key is the first reading of only the city's first character, without
                // tones and with ü as a Unicode letter. Collections.sort is stable, so cities
                // whose keys are equal keep their plist order. A new format object is built for
                // every comparison.
                Collections.sort(list, new Comparator<RegionListModel>() {
                    @Override
                    public int compare(RegionListModel lhs, RegionListModel rhs) {
                        String lhsLetter = lhs.getCity();
                        String rhsLetter = rhs.getCity();
                        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
                        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                        try {
                            // If the format combination is rejected, or the name is empty or
                            // starts with no Chinese character, the raw city name stays as the
                            // sort key.
                            String[] readings = lhsLetter.isEmpty() ? null : PinyinHelper.toHanyuPinyinStringArray(lhsLetter.charAt(0), format);
                            if (readings != null) lhsLetter = readings[0];
                        } catch (BadHanyuPinyinOutputFormatCombination e) {
                        }

                        try {
                            String[] readings = rhsLetter.isEmpty() ? null : PinyinHelper.toHanyuPinyinStringArray(rhsLetter.charAt(0), format);
                            if (readings != null) rhsLetter = readings[0];
                        } catch (BadHanyuPinyinOutputFormatCombination e) {
                        }
                        // Plain String.compareTo orders by UTF-16 code units. So an uppercase
                        // Latin key such as "Abc" sorts before a lowercase pinyin key such as
                        // "bei", and a raw Chinese fallback sorts after both.
                        return lhsLetter.compareTo(rhsLetter);
                    }
                });

            } catch (IllegalStateException | IOException e) {
                return null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<RegionListModel> result) {
            // This runs on the main thread, which makes it the only place the adapter's list
            // changes. Clearing first keeps a reload from appending duplicates.
            list.clear();
            if (result != null) {
                list.addAll(result);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The guard is reset before the spinner stops, so the next swipe starts a fresh load.
            updateListAsyncTask = null;
            srl_refresh_layout.setRefreshing(false);
        }
    }
}
