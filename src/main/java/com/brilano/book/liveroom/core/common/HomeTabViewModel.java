/*
 * AndroidViewModel that records home-tab switches and publishes them as LiveData. switchTab
 * updates one TabSwitcher holding the previous and newly selected tab, then posts a separate event
 * naming the selected tab. The switcher LiveData is created lazily; the visible-event LiveData
 * exists from construction. Both are set with setValue, so switchTab must run on the main thread.
 */
package com.brilano.book.liveroom.core.common;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

public class HomeTabViewModel extends AndroidViewModel {

    /**
     * Created on first use by ensureSwitcher; every accessor calls it first, so no path sees null.
     */
    private MutableLiveData<TabSwitcher> switcherData;
    private final MutableLiveData<TabVisibleEvent> visibleData = new MutableLiveData<>();

    public HomeTabViewModel(Application application) {
        super(application);
    }

    /**
     * Must run before any access to switcherData, since the field starts null.
     */
    private void ensureSwitcher() {
        if (switcherData == null) {
            switcherData = new MutableLiveData<>();
        }
    }

    private void setSwitcher(TabSwitcher switcher) {
        ensureSwitcher();
        switcherData.setValue(switcher);
    }

    private TabSwitcher getSwitcher() {
        ensureSwitcher();
        return switcherData.getValue();
    }

    public MutableLiveData<TabSwitcher> getSwitcherData() {
        ensureSwitcher();
        return switcherData;
    }

    /**
     * The existing TabSwitcher is changed in place and set again so observers are notified; with
     * no previous value, a new one is made. Observers therefore keep receiving the same object
     * after the first switch.
     */
    public void switchTab(TabInfo preTabInfo, TabInfo selectedTabInfo) {
        TabSwitcher switcher = getSwitcher();
        if (switcher == null) {
            switcher = new TabSwitcher();
        }
        switcher.setPreTabInfo(preTabInfo);
        switcher.setSelectedTabInfo(selectedTabInfo);
        setSwitcher(switcher);
        // A new event object is posted on each switch, even when the same tab is selected twice.
        visibleData.setValue(new TabVisibleEvent(selectedTabInfo));
    }

    /** The tab selected by each switch. */
    public LiveData<TabVisibleEvent> visibleChanges() {
        return visibleData;
    }
}
