/*
 * Keeps the current AggregatePage in a MutableLiveData so the page survives configuration changes
 * for as long as the ViewModel lives.
 */
package com.brilano.book.core.aggregate.usecase.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;

public class AggregatePageViewModel extends AndroidViewModel {

    private MutableLiveData<AggregatePage> pageData;

    public AggregatePageViewModel(@NonNull Application application) {
        super(application);
        pageData = new MutableLiveData<>();
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread; a background caller would need
     * postValue instead.
     */
    public void setPageData(AggregatePage pageData) {
        if (this.pageData != null)
            this.pageData.setValue(pageData);
    }

    /**
     * Returns the latest value set, or null before any page has been stored.
     */
    public AggregatePage getPageData() {
        if (this.pageData != null) {
            return this.pageData.getValue();
        }
        return null;
    }
}
