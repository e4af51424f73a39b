/*
 * Serves home pages to the ViewPager from a list shared with its owner rather than copied, so its
 * count follows that list; a null list counts as 0 pages and a position at or past the end yields
 * null.
 */
package com.brilano.book.ui.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;

    public HomePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment already attached for this position and calls
        // getItem only otherwise.
        return super.instantiateItem(container, position);
    }

}
