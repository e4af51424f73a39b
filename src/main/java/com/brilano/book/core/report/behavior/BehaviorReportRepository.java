/*
 * Sends user-behavior events to the server without waiting for a result. Each public method builds
 * a ReportBehavior through its Builder, using a fixed behavior name plus optional id, type and
 * value. commonReportBehaviorResp then flattens it with joinFields and POSTs it as the form field
 * value through the Retrofit BehaviorReportNetApi created once in the enum constructor. Requests
 * run on the IO scheduler. The response data and any error are only logged under the calling
 * method's name, and nothing goes back to the caller.
 */
package com.brilano.book.core.report.behavior;

import com.brilano.book.core.report.model.ReportBehavior;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.functions.Consumer;

import tv.athena.klog.api.KLog;

/**
 * 行为上报操作类
 */
public enum BehaviorReportRepository implements BehaviorReportApi {
    INSTANCE;

    private static final String TAG = "BehaviorReportRepositor";

    private BehaviorReportNetApi mReportNetApi;

    BehaviorReportRepository() {
        mReportNetApi = ReaderNetServices.getService(BehaviorReportNetApi.class);
    }



    @Override
    public void reportBehaviorCommon(String behavior, String specifyId, String type, String value) {
        // Builder.build throws IllegalArgumentException on the calling thread if behavior is null
        // or empty, before any request starts; null or empty id, type or value are simply left out
        // of the joined string.
        ReportBehavior reportBody = new ReportBehavior.Builder()
                .setBehavior(behavior)
                .setSpecifyId(specifyId)
                .setType(type)
                .setValue(value)
                .build();

        commonReportBehaviorResp("reportBehaviorCommon", reportBody);
    }

    /**
     * caller only labels the log lines; the Disposable from subscribe is not kept, so a started
     * request cannot be cancelled.
     */
    private void commonReportBehaviorResp(final String caller, final ReportBehavior reportBody) {

        mReportNetApi.reportBehavoir(reportBody.joinFields())
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> o) throws Exception {
                        handleResponse(o);
                    }

                    public void handleResponse(ApiResponse<String> resp) throws Exception {
                        KLog.debug(TAG, caller + ": accept resp=" + resp.getData());
                    }
                }, new Consumer<Throwable>() {
                    // Handling onError here keeps network failures out of RxJava's global error
                    // handler; they are logged and dropped, with no retry.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        KLog.error(TAG, caller + ": throwable=" + throwable.getMessage(), throwable);
                    }
                });
    }

    @Override
    public void reportBehaviorLike(String bookId) {

    }

    @Override
    public void reportBehaviorReadBook(String bookId, String type, String value) {
        KLog.debug(TAG, "reportBehaviorReadBook: bookId=" + bookId + ", type=" + type + "， value=" + value);
        // String.valueOf of a null String yields the text "null", which is non-empty and so is
        // sent; bookId b1, type t, value 5 join to readbook:b1:t:5.
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("readbook")
                .setSpecifyId(bookId)
                .setType(String.valueOf(type))
                .setValue(String.valueOf(value))
                .build();

        commonReportBehaviorResp("reportBehaviorReadBook", reportBody2);
    }

    @Override
    public void reportBehaviorWatchAD(String adType, String chanelSiteId, int value) {
        // adType fills the id slot and chanelSiteId the type slot; the int value always becomes
        // non-empty text, so adType x, a null chanelSiteId and value 0 join to watchAD:x:0.
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("watchAD")
                .setSpecifyId(adType)
                .setType(chanelSiteId)
                .setValue(String.valueOf(value))
                .build();

        commonReportBehaviorResp("reportBehaviorWatchAD", reportBody2);
    }

    @Override
    public void reportBehaviorShare() {
        // Only the behavior name is set, so the body is exactly share; signin, login, upgrade and
        // openapp below work the same way.
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("share")
                .build();

        commonReportBehaviorResp("reportBehaviorShare", reportBody2);
    }

    @Override
    public void reportBehaviorSignIn() {
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("signin")
                .build();

        commonReportBehaviorResp("reportBehaviorSignIn", reportBody2);
    }

    @Override
    public void reportBehaviorLogin() {
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("login")
                .build();

        commonReportBehaviorResp("reportBehaviorLogin", reportBody2);
    }

    @Override
    public void reportBehaviorUpgrate() {
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("upgrade")
                .build();

        commonReportBehaviorResp("reportBehaviorUpgrate", reportBody2);
    }

    @Override
    public void reportBehaviorQuestionnaire(String questionnaireType) {
        // The questionnaire type becomes the id segment, giving questionnaire:A for type A; a null
        // or empty type sends just questionnaire.
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("questionnaire")
                .setSpecifyId(questionnaireType)
                .build();

        commonReportBehaviorResp("reportBehaviorQuestionnaire", reportBody2);
    }

    @Override
    public void reportBehaviorOpenApp() {
        ReportBehavior reportBody2 = new ReportBehavior.Builder()
                .setBehavior("openapp")
                .build();

        commonReportBehaviorResp("reportBehaviorOpenApp", reportBody2);
    }
}
