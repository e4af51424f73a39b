/*
 * Replacement for MagicIndicator's IPagerNavigator (net.lucode.hackware, not served): what a
 * MagicIndicator shows and hands the pager's scroll events to.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Rebuilds the titles and the indicator from the adapter. */
    void notifyDataSetChanged();
}
