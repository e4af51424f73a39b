/* Stand-in for the maker's kinds settings library (not served): one experiment's row. */
package com.duowan.kindsActivity.model;

import com.duowan.mobile.main.kinds.wrapper.KindWrapper;

public class SettingItem {
    private final KindWrapper<?, ?> wrapper;
    private final int viewType;

    public SettingItem(KindWrapper<?, ?> wrapper, int viewType) {
        this.wrapper = wrapper;
        this.viewType = viewType;
    }

    public KindWrapper<?, ?> getWrapper() {
        return wrapper;
    }

    public int getViewType() {
        return viewType;
    }
}
