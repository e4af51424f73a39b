/*
 * Extends MultiTypeAdapter with incremental edits to its item list and a registry of listeners for
 * the host's active state. appendItems installs a new list holding the old plus the new items,
 * while replaceRange edits the current list in place. notifyHostStateChange calls each registered
 * IHostStateChangeListener in list order; scene and hostActive are kept in fields for callers.
 */
package com.brilano.book.liveroom.widget.multitype;

import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.athena.klog.api.KLog;

/**
 * 聚合页 Adapter extension
 * 功能扩展：
 * 增量增加数据；
 * 局部刷新数据；
 */
public class ReadMultiTypeAdapter extends MultiTypeAdapter {

    private UsageScene scene;

    /**
     * Copy-on-write lets a listener add or remove listeners while being notified, because the loop
     * walks a snapshot.
     */
    private CopyOnWriteArrayList<IHostStateChangeListener> listeners = new CopyOnWriteArrayList<>();

    private boolean hostActive = false;

    // 监听宿主Activity的状态变化
    public void addHostStateChangeListener(IHostStateChangeListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<IHostStateChangeListener>();
        }
        listeners.add(listener);
    }

    public void removeHostStateChangeListener(IHostStateChangeListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyHostStateChange(boolean isActive) {
        if (listeners != null) {
            for (IHostStateChangeListener listener : listeners) {
                listener.onHostStateChange(isActive);
            }
        }
    }

    public void clearHostStateChangeListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void setHostActive(boolean hostActive) {
        this.hostActive = hostActive;
    }

    /**
     * 增量填充数据
     */
    public void appendItems(List<?> items) {
        final List<?> originDatas = getItems();
        if (originDatas == null) {
            // 第一次填充数据
            setItems(items);
        } else {
            // 增量填充数据
            List<Object> sumDatas = new ArrayList<Object>();
            // Copying into a fresh list means getItems afterwards returns a different list object
            // than before.
            sumDatas.addAll(originDatas);
            sumDatas.addAll(items);
            setItems(sumDatas);
        }
    }

    public boolean replaceRange(int fromIndex, int toIndex, List<?> items) {
        // Nothing to insert: returns false and leaves the list as it is.
        if (FP.size(items) == 0) {
            return false;
        }
        List<Object> originDatas = (List<Object>) getItems();
        if (originDatas == null) {
            // With no current list the range is ignored and a copy of items becomes the whole
            // list.
            List<Object> sumDatas = new ArrayList<Object>();
            sumDatas.addAll(items);
            setItems(sumDatas);
            return true;
        } else {
            try {
                // E.g. on [a,b,c,d], replaceRange(1,3,[x]) clears [b,c] giving [a,d], then inserts
                // at 1 giving [a,x,d]; a toIndex past the end returns false unchanged.
                if (FP.size(originDatas) >= toIndex) {
                    List<?> subs = originDatas.subList(fromIndex, toIndex);
                    // The sublist is a view of the list, so clearing it removes exactly the
                    // elements in the range and nothing outside it.
                    subs.clear();
                    // Edits the very list getItems returned, so that list must accept removal and
                    // insertion.
                    originDatas.addAll(fromIndex, items);
                    return true;
                }
            } catch (Throwable t) {
                KLog.error("ReadMultiTypeAdapter", "onClickRefreshModuleData: error=" + t.getMessage(), t,
                        new Object[0]);
            }
        }
        return false;
    }

    public UsageScene getScene() {
        return scene;
    }

    public void setScene(UsageScene scene) {
        this.scene = scene;
    }
}
