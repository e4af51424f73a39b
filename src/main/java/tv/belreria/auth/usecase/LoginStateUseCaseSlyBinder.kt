/*
 * Routes Sly bus messages to a LoginStateUseCase. messages() declares the four event types the use
 * case handles. handlerMessage matches message.obj against each type and calls the handler for the
 * type that matches. The target is held through a WeakReference, so this binder does not keep the
 * use case alive. After the use case is collected, incoming messages are dropped.
 */
package tv.belreria.auth.usecase

import android.os.Message
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `LoginStateUseCase$$SlyBinder` internal constructor(lsuc: LoginStateUseCase, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference<LoginStateUseCase>(lsuc)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = ArrayList<SlyBridge.MessageEntry>()
        
        list.add(SlyBridge.MessageEntry(tv.athena.auth.api.LogoutEvent::class.java, true, false, 0))
        
        list.add(SlyBridge.MessageEntry(tv.athena.auth.api.KickOutEvent::class.java, true, false, 0))
        
        list.add(SlyBridge.MessageEntry(LoginStateUseCase.LoginEvent::class.java, true, false, 0))
        
        list.add(SlyBridge.MessageEntry(tv.athena.auth.api.LoginSuccessEvent::class.java, true, false, 0))
        
        return list
    }

    override fun handlerMessage(message: Message) {
        // Returns without doing anything once the use case has been garbage collected.
        val targetObj = target.get() ?: return
        val hostObj = message.obj
        
        
        // Each check is a separate if rather than else-if; an object matching none of the types is
        // ignored.
        if(hostObj is tv.athena.auth.api.LogoutEvent) {
            targetObj.logout(hostObj)
        
        }
        
        if(hostObj is tv.athena.auth.api.KickOutEvent) {
            targetObj.kickout(hostObj)
        
        }
        
        if(hostObj is LoginStateUseCase.LoginEvent) {
            targetObj.loginEvent(hostObj)
        
        }
        
        if(hostObj is tv.athena.auth.api.LoginSuccessEvent) {
            targetObj.loginSuccess(hostObj)
        
        }
        
    }
}
