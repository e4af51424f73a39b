/*
 * Holds the tab list for GroupAggregateFragment and rebuilds it from a GroupPage's sub-pages.
 */
package com.brilano.book.ui.aggregate;

import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.GroupPage;
import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;
import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.common.BookTemplateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合tab页面
 */
public class GroupAggregatePresenter extends LifecyclePresenter<GroupAggregateFragment> {

    private List<TabInfo> tabInfos = new ArrayList<>();

    /**
     * Only a GroupPage replaces the list; any other page, null included, leaves the previous tabs
     * untouched. A group with three sub-pages yields three TabInfo entries in the same order, each
     * carrying its nPageId and the name passed through BookTemplateUtils.truncate with 4.
     */
    public void updateTabs(AggregatePage page) {
        if (page instanceof GroupPage) {
            this.tabInfos.clear();
            for (PageOfGroup p : ((GroupPage) page).aryPage) {
                TabInfo tabInfo = new TabInfo(p.nPageId, BookTemplateUtils.truncate(p.szPageName,4));
                tabInfos.add(tabInfo);
            }
        }
    }

    /**
     * Returns the presenter's own list instance, not a copy.
     */
    public List<TabInfo> getTabInfos() {
        return tabInfos;
    }
}
