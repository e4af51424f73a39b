/*
 * Axis provider that answers every IIM lookup with a new IMImpl instance.
 */
package com.zennelio.api

import com.brilano.book.im.hide.IMImpl
import tv.athena.core.axis.AxisProvider

class `IIM$$AxisBinder` : AxisProvider<IIM> {
    override fun buildAxisPoint(axisClass: Class<IIM>): IIM {
        return IMImpl()
    }

}
