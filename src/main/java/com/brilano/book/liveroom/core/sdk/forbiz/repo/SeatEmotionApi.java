/*
 * Declares a single seat emotion stream, and a provider that returns the enum repository instance
 * so every caller gets the same subject.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.repo;

import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo;

import io.reactivex.subjects.PublishSubject;

public interface SeatEmotionApi {

    public static class SeatEmotionApiProvider {
        public static SeatEmotionApi getInstance() {
            return SeatEmotionRepository.INSTANCE;
        }
    }


    /**
     * 麦位表情消息订阅
     */
    PublishSubject<SeatEmotionInfo> getEmotionInfoPublishSubject();
}
