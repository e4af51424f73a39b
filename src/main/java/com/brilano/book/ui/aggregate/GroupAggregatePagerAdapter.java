/*
 * Pager adapter that serves the tab fragments and tab names built by GroupAggregateFragment,
 * reading both from the lists passed in, position by position.
 */
package com.brilano.book.ui.aggregate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.utils.FP;

import java.util.List;

public class GroupAggregatePagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private List<TabInfo> tabInfos;

    public GroupAggregatePagerAdapter(Context context, FragmentManager fragmentManager,
                               List<Fragment> fragments, List<TabInfo> tabInfos) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
        this.tabInfos = tabInfos;
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list, so titles line up only while tabInfos has the
        // same length.
        return FP.size(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position past the end of the list yields null instead of throwing.
        if (FP.size(fragments) > position) {
            fragment = fragments.get(position);
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position gets an empty title rather than an exception.
        if (FP.size(tabInfos) > position) {
            return tabInfos.get(position).tabName;
        }
        return "";
    }
}
