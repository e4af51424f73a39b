package com.yy.mobile.framework.revenuesdk.gift;

import android.support.annotation.NonNull;

import com.yy.mobile.framework.revenuesdk.gift.model.GiftRecord;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;

/**
 * The revenue SDK's gift service: the user's accounts and props, and listeners of gift pushes.
 */
public interface IGiftService {

    void getToInfo(@NonNull GiftRecord param, @NonNull IGiftRequestCallback<GiftListsHolder> callback);

    void addGiftEventCallback(@NonNull IGiftEventCallback callback);

    void removeGiftEventCallback(@NonNull IGiftEventCallback callback);
}
