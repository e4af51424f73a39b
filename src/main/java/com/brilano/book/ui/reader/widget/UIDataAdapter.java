/*
 * A DataSetObservable with a per-page cache of converted UI data. The public register and
 * unregister calls go through addObserver and removeObserver, which first run
 * NoopCallbacks.checkThread. notifyChanged runs the same check, empties the cache and then
 * notifies the observers; notifyInvalidated is refused.
 */
package com.brilano.book.ui.reader.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.SparseArray;

import com.brilano.book.utils.NoopCallbacks;

import java.util.List;

public class UIDataAdapter<D, U> extends DataSetObservable {
    public interface UIDataConverter<D, U> {
        List<U> convertToUIData(int pageIndex, List<D> domainData);
    }

    private static final UIDataConverter IDENTITY_CONVERTER = new UIDataConverter() {
        @Override
        public List convertToUIData(int pageIndex, List domainData) {
            return domainData;
        }
    };

    private final SparseArray<List<U>> uiDataCache = new SparseArray<>();
    private boolean enabled = true;

    @Override
    public void registerObserver(DataSetObserver observer) {
        addObserver(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        removeObserver(observer);
    }

    @Override
    public void notifyChanged() {
        NoopCallbacks.checkThread();
        uiDataCache.clear();
        super.notifyChanged();
    }

    @Override
    public void notifyInvalidated() {
        // Callers must use notifyChanged, which also clears the cache.
        throw new UnsupportedOperationException("use notifyChanged");
    }

    public void addObserver(DataSetObserver observer) {
        NoopCallbacks.checkThread();
        super.registerObserver(observer);
    }

    public void removeObserver(DataSetObserver observer) {
        NoopCallbacks.checkThread();
        // An observer that was never registered is ignored, whereas
        // DataSetObservable.unregisterObserver would throw IllegalStateException.
        if (mObservers.indexOf(observer) == -1) {
            return;
        }
        super.unregisterObserver(observer);
    }
}
