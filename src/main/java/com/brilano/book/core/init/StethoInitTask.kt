/*
 * Turns on Stetho's default inspectors for the application process, then logs that the task
 * finished.
 */
package com.brilano.book.core.init

import com.facebook.stetho.Stetho
import com.brilano.book.ReaderApplication
import tv.athena.klog.api.KLog

class StethoInitTask(private val application: ReaderApplication)  {
    fun init() {
        Stetho.initializeWithDefaults(application)

        KLog.i("InitTask", "StethoInitTask init finish")
    }

}
