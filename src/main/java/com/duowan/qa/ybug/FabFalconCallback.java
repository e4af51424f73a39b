/*
 * Supplies the callback that YBugAgent.initialize registers with Falcon: it substitutes the full
 * screen size for the window size and skips views tagged as the YBug floating button.
 */
package com.duowan.qa.ybug;

import android.graphics.Point;
import android.view.View;

import com.duowan.qa.ybug.util.Falcon;
import com.duowan.qa.ybug.util.ScreenMetrics;

public class FabFalconCallback implements Falcon.FalconInterface {
    final YBugAgent agent;

    public FabFalconCallback(YBugAgent agent) {
        this.agent = agent;
    }

    @Override
    public Point adjustWindowSize(Point point) {
        // The incoming point is ignored; the size always comes from ScreenMetrics.
        return new Point(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
    }

    @Override
    public boolean shouldIgnore(View view) {
        return view != null && "X-COM-YBUG-FAB-VIEW-TAG".equals(view.getTag());
    }
}
