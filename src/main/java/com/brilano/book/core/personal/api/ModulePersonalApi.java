/*
 * Contract for personal-account data. Provider.getInstance returns the ModulePersonalRepository
 * singleton, so every caller shares one implementation and its kept VIP flag.
 */
package com.brilano.book.core.personal.api;

import com.brilano.book.core.personal.ModulePersonalRepository;
import com.brilano.book.core.personal.PersonBaseInfoEntity;

import io.reactivex.Observable;

public interface ModulePersonalApi {
    public static class Provider {
        public static ModulePersonalApi getInstance() {
            return ModulePersonalRepository.INSTANCE;
        }
    }

    Observable<PersonBaseInfoEntity> getPersonBaseInfo();

    Observable<Boolean> reqVipInfo();

    /**
     * 判断手机号是否已绑定的接口
     */
    Observable<Boolean> getHasBinderPhone(long uid);

    boolean getIsVip();

    void setIsVip(boolean mIsVip);
}
