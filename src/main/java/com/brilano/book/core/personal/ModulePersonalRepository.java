/*
 * Singleton that serves personal-account requests through a PersonalApi service obtained once from
 * ReaderNetServices, and keeps the user's VIP flag in memory. getPersonBaseInfo and reqVipInfo
 * both call the same base-info endpoint and update mIsVip as results arrive, while setIsVip
 * overwrites it directly. getIsVip reads the kept value, so it reflects whichever of these ran
 * last and is false before any has run. getHasBinderPhone maps the phone-binding reply to a
 * boolean without touching the flag.
 */
package com.brilano.book.core.personal;

import android.text.TextUtils;

import com.brilano.book.core.personal.api.ModulePersonalApi;
import com.brilano.book.core.personal.api.PersonalApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.ResponseToObservableMapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import tv.athena.klog.api.KLog;

public enum ModulePersonalRepository implements ModulePersonalApi {
    INSTANCE;

    private static final String TAG = "ModulePersonalRepository";

    /**
     * Written from stream callbacks and from setIsVip, and read by getIsVip.
     */
    private boolean mIsVip;
    private PersonalApi mPersonalApi = ReaderNetServices.getService(PersonalApi.class);

    @Override
    public Observable<PersonBaseInfoEntity> getPersonBaseInfo() {
        // The mapper turns the ApiResponse into a stream of its payload. doOnNext then sets the
        // VIP flag before downstream subscribers see the entity, and only nIsVIP equal to 1 counts
        // as VIP.
        return mPersonalApi.getPersonBaseInfo()
                .flatMap(new ResponseToObservableMapper())
                .doOnNext(new Consumer<PersonBaseInfoEntity>() {
                    @Override
                    public void accept(PersonBaseInfoEntity personBaseInfoEntity) throws Exception {
                        applyPersonInfo(personBaseInfoEntity);
                    }

                    public void applyPersonInfo(PersonBaseInfoEntity personBaseInfoEntity) throws Exception {
                        mIsVip = personBaseInfoEntity.nIsVIP == 1;
                    }
                });
    }

    @Override
    public Observable<Boolean> reqVipInfo() {
        // Unlike getPersonBaseInfo, this maps the raw response itself. A null response or null
        // data yields false and leaves the kept flag unchanged. Otherwise the flag is set from
        // nIsVIP == 1 and returned, and the response code is not checked.
        return mPersonalApi.reqPersonVipInfo(1).map(new Function<ApiResponse<PersonBaseInfoEntity>, Boolean>() {
            @Override
            public Boolean apply(ApiResponse<PersonBaseInfoEntity> response) throws Exception {
                if (response != null && response.getData() != null) {
                    PersonBaseInfoEntity vipInfo = response.getData();
                    KLog.debug(TAG, "reqVipInfo: isVip = " + vipInfo.nIsVIP);
                    mIsVip = vipInfo.nIsVIP == 1;
                    return mIsVip;
                }

                return false;
            }
        });
    }

    @Override
    public boolean getIsVip() {
        return mIsVip;
    }

    @Override
    public Observable<Boolean> getHasBinderPhone(long uid) {
        return mPersonalApi.reqIsBinderPhone(uid)
                .map(new Function<ApiResponse<String>, Boolean>() {
                    @Override
                    public Boolean apply(ApiResponse<String> response) throws Exception {
                        KLog.info(TAG,"getHasBinderPhone="+response);
                        if (response!=null){
                            KLog.info(TAG,"getHasBinderPhone   result="+response.getCode()+" data ="+response.getData());
                        }else{
                            KLog.info(TAG,"getHasBinderPhone= null");
                        }
                        // True only when the reply exists, its code is 0 and its data string is
                        // non-empty. For example, code 0 with empty data gives false.
                        return (response != null && response.getCode()==0 && !TextUtils.isEmpty(response.getData()));
                    }
                });
    }

    @Override
    public void setIsVip(boolean isVip) {
        KLog.debug(TAG, "setIsVip: " + isVip);
        mIsVip = isVip;
    }
}
