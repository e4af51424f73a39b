/*
 * Logs under the TokenUseCase tag when a subscription using it is disposed.
 */
package tv.belreria.auth.usecase

import io.reactivex.functions.Action
import tv.athena.klog.api.KLog

internal object DoOnDisposeAction : Action {
    override fun run() {
        KLog.info("TokenUseCase", "doOnDispose")
    }
}
