package tv.belreria.auth.usecase

import android.os.Message
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `LoginStateUseCase$$SlyBinder` internal constructor(lsuc: LoginStateUseCase, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Weak, so the binder never keeps the use case alive.
     */
    private val target = WeakReference<LoginStateUseCase>(lsuc)

    /**
     * One entry per handled message class, all with the same flags.
     */
    override fun messages(): ArrayList<SlyBridge.a_2> {
        val list = ArrayList<SlyBridge.a_2>()
        
        list.add(SlyBridge.a_2(tv.athena.auth.api.a.c::class.java, true, false, 0))
        
        list.add(SlyBridge.a_2(tv.athena.auth.api.a.a_2::class.java, true, false, 0))
        
        list.add(SlyBridge.a_2(LoginStateUseCase.LoginEvent::class.java, true, false, 0))
        
        list.add(SlyBridge.a_2(tv.athena.auth.api.a.b::class.java, true, false, 0))
        
        return list
    }

    override fun handlerMessage(message: Message) {
        // Once the use case is collected, messages are dropped.
        val targetObj = target.get() ?: return
        val hostObj = message.obj
        
        
        // Separate ifs, not else-if, so a message matching several types reaches each handler.
        if(hostObj is tv.athena.auth.api.a.c) {
            targetObj.logout(hostObj)
        
        }
        
        if(hostObj is tv.athena.auth.api.a.a_2) {
            targetObj.kickout(hostObj)
        
        }
        
        if(hostObj is LoginStateUseCase.LoginEvent) {
            targetObj.loginEvent(hostObj)
        
        }
        
        if(hostObj is tv.athena.auth.api.a.b) {
            targetObj.loginSuccess(hostObj)
        
        }
        
    }
}
