package com.brilano.book

import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.os.SystemClock
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.config.BasicConfig
import com.brilano.book.core.init.ReaderAppInitTask
import com.brilano.book.core.push.PushHelper
import tv.athena.klog.api.KLog

/**
 * The app's process: the set-up every init task takes for granted, then the init tasks.
 */
class ReaderApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        BasicConfig.getInstance().init(this)
        // sent as the "appid" header (CommonParamsInterceptor)
        BasicConfig.getInstance().tag = getString(R.string.appid)
        initRouter()
        // a notification tap that starts an activity reaches the push callback
        registerActivityLifecycleCallbacks(PushHelper.PushActivityCallbacks())
        ReaderAppInitTask.start(this)
    }

    /**
     * ARouter finds the route tables that arouter-compiler generates by scanning the APK's dex
     * files, or through the calls its build plugin writes into LogisticsCenter.register. Neither
     * exists here, so the tables are registered the plugin's way before ARouter starts.
     */
    private fun initRouter() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (table in ROUTE_TABLES) {
            val name = "com.alibaba.android.arouter.routes.ARouter$$$table"
            // a table is generated only once a class of its kind is built (ARouter can't log yet)
            if (runCatching { Class.forName(name) }.isSuccess) {
                register.invoke(null, name)
            }
        }
        ARouter.init(this)
    }

    /**
     * Time spent per name, summed over its start/stop pairs (begin/end for a traced span, which is
     * logged when it ends); a stop with no start is ignored.
     */
    class Ticker {
        private val started = HashMap<String, Long>()
        private val spent = LinkedHashMap<String, Long>()

        @Synchronized
        fun start(name: String) {
            started[name] = SystemClock.elapsedRealtime()
        }

        @Synchronized
        fun stop(name: String) {
            val begin = started.remove(name) ?: return
            spent[name] = (spent[name] ?: 0L) + SystemClock.elapsedRealtime() - begin
        }

        fun begin(name: String) = start(name)

        fun end(name: String) {
            stop(name)
            dump()
        }

        fun dump() {
            KLog.info("Ticker", toString())
        }

        @Synchronized
        override fun toString(): String = spent.entries.joinToString { "${it.key}=${it.value}ms" }
    }

    companion object {
        /** The generated tables: ARouter's own, then the app's (module name "app", pom.xml). */
        private val ROUTE_TABLES = listOf("Root$\$arouterapi", "Providers$\$arouterapi",
                "Root$\$app", "Providers$\$app", "Interceptors$\$app")

        @JvmField
        val ticker = Ticker()

        @JvmField
        val tracer = Ticker()

        private var app: ReaderApplication? = null

        /** Whether the screen is locked now. */
        val isLockScreen: Boolean
            get() = (app?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardLocked == true
    }
}
