/*
 * Supplies one ThirdTypeBookListFragment per third type. Only the page whose id matches the
 * pending id gets the requested show type, and every other page opens with show type 0. It also
 * remembers which fragment the ViewPager last made primary, so callers can reach the visible page.
 */
package com.brilano.book.ui.category;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.brilano.book.core.category.ThirdTypeCategoryItem;

import java.util.Collections;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 三级分类tab页面适配器
 */
public class ThirdTypePagerAdapter extends FragmentPagerAdapter {
    private List<ThirdTypeCategoryItem> thirdTypes = Collections.emptyList();
    /**
     * Third type id whose page opens with showType. getItem sets it to -1 once that page is built,
     * so only its first creation uses the requested show type.
     */
    private int pendingThirdTypeId;
    private int showType;

    public ThirdTypePagerAdapter(FragmentManager fm) {
        super(fm);
    }
    private Fragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        KLog.debug("ThirdTypePagerAdapter","setPrimaryItem() called with: position = [" + position + "], object = [" + object + "]");
        // The cast in getCurrentFragment relies on getItem only ever returning
        // ThirdTypeBookListFragment instances.
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public ThirdTypeBookListFragment getCurrentFragment() {
        Log.d("ThirdTypePagerAdapter", "getCurrentFragment() called, mCurrentFragment: " + currentFragment);
        return (ThirdTypeBookListFragment)currentFragment;
    }
    @Override
    public Fragment getItem(int pos) {
        // For example, with pendingThirdTypeId 12 and showType 2, the tab with id 12 is built with
        // show type 2. If it is built again later, it gets 0.
        ThirdTypeCategoryItem thirdType = thirdTypes.get(pos);
        if (thirdType.getNThrdTypeId() == pendingThirdTypeId) {
            pendingThirdTypeId = -1;
            return ThirdTypeBookListFragment.newInstance(thirdType.getNThrdTypeId(),
                    thirdType.getSzThrdTypeName(),
                    showType);

        } else {
            return ThirdTypeBookListFragment.newInstance(thirdType.getNThrdTypeId(),
                    thirdType.getSzThrdTypeName(),
                    0);
        }
    }

    @Override
    public int getCount() {
        return thirdTypes.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return thirdTypes.get(position).getSzThrdTypeName();
    }

    /**
     * Does not notify; ThirdTypeFragment calls notifyDataSetChanged itself after this.
     */
    public void setData(List<ThirdTypeCategoryItem> thirdTypes, int pendingThirdTypeId, int showType) {
        this.thirdTypes = thirdTypes;
        this.pendingThirdTypeId = pendingThirdTypeId;
        this.showType = showType;
    }

    public List<ThirdTypeCategoryItem> getItems() {
        return thirdTypes;
    }
}
