/*
 * Lazily created singleton that turns a link type and address into a navigation. Web URLs and book
 * intro ids go to ARouter pages as string extras, command addresses go to JumpManager, and
 * aggregate page addresses are converted to int first. Any other type does nothing beyond the log
 * line, and any Throwable raised while routing is logged instead of thrown.
 */
package com.brilano.book.ui.common;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.liveroom.core.module.base.LinkCmdType;
import com.brilano.book.utils.StringUtils;

import tv.athena.klog.api.KLog;

public class LinkCmdNavManager {
    private static LinkCmdNavManager instance;
    private LinkCmdNavManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static LinkCmdNavManager getInstance() {
        if (null == instance) {
            instance = new LinkCmdNavManager();
        }

        return instance;
    }

    public void navToPage(Context context, int linkType, String linkAddress) {
        KLog.info("LinkCmdNavManager", "navToPage: linkType=" + linkType + "， linkAddress=" + linkAddress);
        try {
            if (linkType == LinkCmdType.WEBURL.getType()) {
                ARouter.getInstance().build("/Web/WebActPage").withString("extra_web_url", linkAddress).navigation();
            } else if (linkType == LinkCmdType.COMMAND.getType()) {
                JumpManager.getInstance().dispatch(context, linkAddress);
            } else if (linkType == LinkCmdType.AGGREGATEPAGE.getType()) {
                // The address carries the aggregate page id as text and is converted with
                // StringUtils.toInt before being passed as an int extra.
                ARouter.getInstance().build("/Home/AggregateMianPage")
                        .withInt("extra_aggregate_page_id", StringUtils.toInt(linkAddress))
                        .navigation();
            } else if (linkType == LinkCmdType.BOOK_INTRO.getType()) {
                    ARouter.getInstance().build("/Home/BookIntro").withString("extra_book_id", linkAddress).navigation();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors, so a bad address or an unroutable path stays
            // inside this method.
            KLog.error("LinkCmdNavManager", "navToNewPage: msg=" + e, e);
        }
    }
}
