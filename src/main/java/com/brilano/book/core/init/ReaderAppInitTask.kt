/*
 * Runs app start-up initialization according to the user's privacy-policy choice. start stores the
 * application and reads a lazy property, so the decision logic runs only on the first call. In the
 * main process a saved AGREE runs the agreed set at once. Otherwise it subscribes to the choice
 * stream and, on the main thread, runs the agreed set for AGREE, the basic set for DISAGREE, or
 * only a log line for any other value. Other processes run a fixed subset without checking the
 * policy.
 */
package com.brilano.book.core.init

import android.util.Log
import com.brilano.book.ReaderApplication
import com.yy.hiidostatis.api.HiidoSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext

/**
 * 根据隐私政策选择执行应用初始化任务
 */
object ReaderAppInitTask {
    
    /**
     * Set only by initAnyway after its tasks return; the non-main-process branch never sets it.
     */
    private var initialized = false
    
    /**
     * Must be assigned before the lazy task is read, or the lateinit access throws.
     */
    private lateinit var readerApplication: ReaderApplication
    
    private val runAfterPermissionDecisionLazyTask by lazy {
        if (AppContext.isMainProcess) {
            //如果是现在可能已同意过
            if (PolicyPermission.getSavedChoice() == PolicyPermission.PolicyChoose.AGREE) {
                initAgreeTasks()
            } else {
                // Every choice the subject emits is handled, not just the first; an error is only
                // logged and ends the subscription.
                PolicyPermission.getChoiceSubject()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ choice ->
                            Log.i("WaiReaderAppInitTask", "policyAgreeResult=$choice,hasInit=$initialized")
                            when (choice) {
                                PolicyPermission.PolicyChoose.AGREE -> initAgreeTasks()
                                PolicyPermission.PolicyChoose.DISAGREE -> initAnyway()
                                else -> initNone()
                            }
                        }, { throwable -> KLog.e("WaiReaderAppInitTask", "run runAfterPermissionDecisionLazyTask error=$throwable") })
            }
        } else {
            // Non-main processes skip Hiido and Stetho setup and also register the push callback.
            LogInitTask(readerApplication).init()
            CrashInitTask(readerApplication).init()
            GslbInitTask(readerApplication).init()
            AppPreLoadTask(readerApplication).runPreload()
            PushSdkInitTask(readerApplication).registerPushCallback()
        }
    }
    
    /**
     * Assigns the app first because the lazy body reads readerApplication.
     */
    fun start(app: ReaderApplication) {
        readerApplication = app
        runAfterPermissionDecisionLazyTask //这里触发run方法
    }
    
    private fun initNone() {
        Log.i("WaiReaderAppInitTask", "initNone")
    }
    
    private fun initAgreeTasks() {
        Log.i("WaiReaderAppInitTask", "initAgreeTasks")
        //永远执行的在这里
        var startTime = System.currentTimeMillis()
        initAnyway() //在同意前可能已经执行过了
        KLog.i("WaiReaderAppInitTask", "initAgreeTasks_ initAnyway timeCost:${(System.currentTimeMillis() - startTime)}")
        
        startTime = System.currentTimeMillis()
        AppPolicyAgreeLoadTask(readerApplication).initAfterAgree()
        KLog.i("WaiReaderAppInitTask", "initAgreeTasks_ AppPolicyAgreeLoadTask timeCost:${(System.currentTimeMillis() - startTime)}")
        
        // Emitted only after the agreed tasks return, so subscribers see true once setup has run.
        PolicyPermission.getAgreeSubject().onNext(true)
    }
    
    private fun initAnyway() {
        Log.i("WaiReaderAppInitTask", "initAnyway，hasInit=$initialized")
        if (!initialized) {
            LogInitTask(readerApplication).init()
            CrashInitTask(readerApplication).init()
            HiidoSdkInitTask(readerApplication).init()
            GslbInitTask(readerApplication).init()
            StethoInitTask(readerApplication).init()
            AppPreLoadTask(readerApplication).runPreload()
            HiidoSDK.instance().start()
            // Set only after every task returns; if one throws, the flag stays false and a later
            // call repeats the whole list.
            initialized = true
        }
    }
    
}
