/*
 * Builds the IReaderShareView for Axis. Each buildAxisPoint call returns a new ReaderShareDialog,
 * so callers only see the interface.
 */
package tv.athena.belreria.shareui.ui.api

import tv.athena.core.axis.AxisProvider
import tv.athena.belreria.shareui.ui.component.ReaderShareDialog

class `IReaderShareView$$AxisBinder` : AxisProvider<IReaderShareView> {
    override fun buildAxisPoint(clazz: Class<IReaderShareView>): IReaderShareView {
        return ReaderShareDialog()
    }

}
