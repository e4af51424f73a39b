/*
 * Holds one entry of the server's tab-list response and converts it into the TabInfo used by the
 * home screen.
 */
package com.brilano.book.core.home;

import android.support.annotation.Keep;

import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.utils.StringUtils;

@Keep
public class TabRespBean {

    public String szTableID;
    public int szPlaceID;
    public String szTitle;
    public String szDefaultImg;
    public String szSelectImg;

    /**
     * Leaves the page path unset, since HomeRepository fills it from HomeTabId. The id arrives as
     * a string and is converted with StringUtils.toInt.
     */
    public TabInfo parseTabInfo() {
        TabInfo tabInfo = new TabInfo();

        tabInfo.tabId = StringUtils.toInt(szTableID);
        tabInfo.tabShowIndex = szPlaceID;
        tabInfo.tabName = szTitle;
        tabInfo.tabIconDefaultImg = szDefaultImg;
        tabInfo.tabIconSelectedImg = szSelectImg;

        return tabInfo;
    }

    @Override
    public String toString() {
        return "TabRespBean{" +
                "szTableID='" + szTableID + '\'' +
                ", szPlaceID=" + szPlaceID +
                ", szTitle='" + szTitle + '\'' +
                ", szDefaultImg='" + szDefaultImg + '\'' +
                ", szSelectImg='" + szSelectImg + '\'' +
                '}';
    }

}
