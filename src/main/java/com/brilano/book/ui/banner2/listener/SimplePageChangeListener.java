package com.brilano.book.ui.banner2.listener;

import android.support.v4.view.ViewPager;

/**
 * A page-change listener with empty callbacks; override the ones needed.
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
