/*
 * Enum singleton holding one PublishSubject of seat emotion infos, created with INSTANCE.
 * Subscribers receive only items emitted after they subscribe, with no replay.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.repo;

import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo;

import io.reactivex.subjects.PublishSubject;

public enum SeatEmotionRepository implements SeatEmotionApi {
    INSTANCE;

    public static final String TAG = "SeatEmotionRepository";
    public PublishSubject<SeatEmotionInfo> mEmotionInfoPublishSubject = PublishSubject.create();
    @Override
    public PublishSubject<SeatEmotionInfo> getEmotionInfoPublishSubject() {
        return mEmotionInfoPublishSubject;
    }
}
