/*
 * Keeps the current top and bottom tab configuration in a LiveData that observers can watch. The
 * LiveData is created lazily by ensureTabLiveData, which every accessor calls first, so none of
 * them sees a null field. updateTabs reads the current value, fills it in, and sets it again so
 * observers are notified.
 */
package com.brilano.book.ui.home.tab;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.brilano.book.ui.common.tab.TabInfo;

/**
 * 首页底部TAB存储和更新的ViewModel
 *
 */
public class HomeTabViewModel extends AndroidViewModel {

    // LiveData
    private MutableLiveData<HomeTabData> tabLiveData;

    public HomeTabViewModel(Application application) {
        super(application);
    }

    /**
     * 确保提前存在一个LiveData对象的实例
     *
     */
    private void ensureTabLiveData() {
        if (tabLiveData == null) {
            tabLiveData = new MutableLiveData<>();
        }
    }

    /**
     * 设置当前的TAB配置
     *
     */
    private void setTabData(HomeTabData tabData) {
        ensureTabLiveData();
        // MutableLiveData.setValue must be called on the main thread; that restriction passes on
        // to updateTabs.
        tabLiveData.setValue(tabData);
    }

    /**
     * 获取当前的TAB配置
     */
    private HomeTabData getTabData() {
        ensureTabLiveData();
        return tabLiveData.getValue();
    }

    /**
     * Tab配置的LiveData
     */
    public MutableLiveData<HomeTabData> getTabLiveData() {
        ensureTabLiveData();
        return tabLiveData;
    }

    /**
     * 提供TAB配置的更新
     *
     */
    public void updateTabs(TabInfo topTabInfo, TabInfo bottomTabInfo) {
        // The first call finds no value and creates a HomeTabData. Later calls change that same
        // object in place, so observers receive the same instance each time.
        HomeTabData tabData = getTabData();
        if (tabData == null) {
            tabData = new HomeTabData();
        }

        // 更新TAB信息
        tabData.setTopTabInfo(topTabInfo);
        tabData.setBottomTabInfo(bottomTabInfo);

        // 更新LiveData
        setTabData(tabData);
    }

}
