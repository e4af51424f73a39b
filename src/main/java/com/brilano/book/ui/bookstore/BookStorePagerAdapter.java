/*
 * Supplies the book store pager: pages come from a fragment list and titles from a parallel tab
 * list matched by position, both held by reference and swapped together through updateData.
 * Out-of-range positions yield a null page or an empty title instead of throwing.
 */
package com.brilano.book.ui.bookstore;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.utils.FP;

import java.util.List;

public class BookStorePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<TabInfo> tabInfos;

    public BookStorePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<TabInfo> tabInfos) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.tabInfos = tabInfos;
    }

    @Override
    public int getCount() {
        // The count comes from the fragment list only, so extra tab entries never get pages.
        return FP.size(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        if (FP.size(fragments) > position) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * Only swaps references; the caller must call notifyDataSetChanged for the pager to rebuild.
     */
    public void updateData(List<Fragment> fragments, List<TabInfo> tabInfos) {
        this.fragments = fragments;
        this.tabInfos = tabInfos;
    }

    public List<TabInfo> getTabInfos() {
        return tabInfos;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (FP.size(tabInfos) > position) {
            return tabInfos.get(position).tabName;
        }
        return "";
    }
}
