/*
 * Guide that adds the built view as the last child of the anchor, which must be a ViewGroup, and
 * removes it again on dismiss; when either step cannot run, it only logs.
 */
package com.brilano.book.ui.widget.guide;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import tv.athena.klog.api.KLog;

public class ViewGuide extends BaseGuide {

    public ViewGuide(String key) {
        super(key);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void addGuideView() {
        if (anchorView != null && anchorView instanceof ViewGroup) {
            // The inflater comes from the anchor's context; if the builder returns null, this is
            // logged and nothing is added.
            ViewGroup parent = (ViewGroup) anchorView;
            // 构造引导view
            guideView = viewBuilder.getView(LayoutInflater.from(parent.getContext()));
            // 添加到父布局
            if (guideView == null) {
                KLog.info("Guide Widget", "添加的tip为空");
                return;
            }
            parent.addView(guideView);
        } else {
            KLog.info("Guide Widget", "依附的view不能为空,且必须是viewgroup");
            return;
        }

    }

    @Override
    public void removeGuideView() {
        if (anchorView != null && anchorView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) anchorView;
            // Removes whatever guideView holds; BaseGuide.dismiss clears the anchor afterwards, so
            // a second dismiss only logs.
            parent.removeView(guideView);
        } else {
            KLog.info("Guide Widget", "依附的view不能为空,且必须是viewgroup");
            return;
        }
    }

}
