package com.caltevan.cbn.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caltevan.cbn.ui.fragments.BaseFragment;

import java.util.List;

/**
 * Pages the channel screens of MainActivity. A state adapter drops its fragments when it is
 * replaced, so a new adapter built for a new channel list shows the new fragments.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
