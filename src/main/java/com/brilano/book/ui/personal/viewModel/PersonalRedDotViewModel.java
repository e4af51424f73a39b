package com.brilano.book.ui.personal.viewModel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * Whether the personal centre shows a red dot: its page sets it, the home tab bar observes it
 * (both through the activity's ViewModel).
 */
public class PersonalRedDotViewModel extends ViewModel {
    private final MutableLiveData<Boolean> redDot = new MutableLiveData<>();

    public void setRedDot(Boolean visible) {
        redDot.setValue(visible);
    }

    public LiveData<Boolean> getRedDot() {
        return redDot;
    }
}
