/*
 * Supplies ILoginService to the Axis provider lookup and builds a new LoginServiceImpl on each
 * buildAxisPoint call.
 */
package tv.belreria.auth.api

import tv.athena.core.axis.AxisProvider
import tv.belreria.auth.service.LoginServiceImpl

class `ILoginService$$AxisBinder` : AxisProvider<ILoginService> {
    override fun buildAxisPoint(clazz: Class<ILoginService>): ILoginService {
        return LoginServiceImpl()
    }
}
