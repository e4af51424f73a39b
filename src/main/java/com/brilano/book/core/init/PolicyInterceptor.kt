/*
 * An ARouter interceptor that holds back navigation until the privacy policy is agreed. process
 * lets a route through when its path contains /App/Home, when it opens one of the policy documents
 * in the web page, or when PolicyPermission no longer asks for consent. Otherwise it shows the
 * consent component over the top activity, sends the user to Home and interrupts the original
 * route.
 */
package com.brilano.book.core.init

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.ui.policy.CloseIntrucationListener
import com.brilano.book.ui.policy.IntrucationComponent
import tv.athena.klog.api.KLog

@Interceptor(priority = 1)
class PolicyInterceptor : IInterceptor {
    /**
     * Only logs the answer; it saves no choice.
     */
    class CloseListener : CloseIntrucationListener {
        override fun onCloseIntrucationListener(agree: Boolean) {
            KLog.debug(TAG, "onCloseIntrucationListener: agree=$agree")
        }
    }

    companion object {
        private const val TAG = "PolicyInterceptor"
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        KLog.info(TAG, "path=${postcard?.path}")
        // The Home route itself passes the first test, so the redirect below is not intercepted
        // again. A null postcard fails both path checks and continues only when consent is already
        // stored.
        if (postcard?.path?.contains("/App/Home") == true || isPolicyProtocolUrl(postcard) || !PolicyPermission.shouldShowPolicy()) {
            callback?.onContinue(postcard)
        } else {
            // 拦截URL跳转，只能进入浏览模式
            KLog.info(TAG, "拦截URL跳转，只能进入浏览模式")
            val activity = ActivityStackMonitor.getInstance().getTopCreatedActivity()
            // The consent component is shown only when the top activity is a FragmentActivity. In
            // any other case the redirect and interrupt still happen, but no dialog appears.
            if (activity is FragmentActivity) {
                IntrucationComponent.show(activity, CloseListener())
            }
            // Blocked navigation lands on Home instead of the requested page. Each withFlags
            // replaces the last, so only NEW_TASK is set: Home is singleTask, the activities above
            // it close, and the task, with the policy dialog shown above, stays.
            ARouter.getInstance()
                    .build("/App/Home")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            // The original route is interrupted after Home has been requested, and its caller
            // receives an exception naming the blocked path.
            callback?.onInterrupt(RuntimeException("Policy not agreed: ${postcard?.path}"))
        }
    }

    /**
     * True only for the /Web/WebActPage route when extra_web_url exactly equals one of two remote
     * or two bundled asset pages. Because the match is exact, any other string, such as the same
     * page with a query added, is blocked.
     */
    private fun isPolicyProtocolUrl(postcard: Postcard?): Boolean {
        val targetUrl = postcard?.extras?.getString("extra_web_url")
        return postcard?.path?.contains("/Web/WebActPage") == true &&
                (targetUrl == "http://policy.example/protocolMNO.html" || targetUrl == "http://policy.example/privacyProtocolMNO.html" ||
                        targetUrl == "file:///android_asset/protocol/protocolMNO.html" || targetUrl == "file:///android_asset/protocol/privacyProtocolMNO.html")
    }

    override fun init(context: Context?) {
        KLog.info(TAG, "${this::class.java.name} has init.")

    }

}
