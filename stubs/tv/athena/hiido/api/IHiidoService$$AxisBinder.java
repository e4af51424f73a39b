/* Stand-in for the Athena statistics service (see HiidoService): how Axis finds it. */
package tv.athena.hiido.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.hiido.HiidoService;

public final class IHiidoService$$AxisBinder implements AxisProvider<IHiidoService> {
    @Override
    public IHiidoService buildAxisPoint(Class<IHiidoService> service) {
        return new HiidoService();
    }
}
