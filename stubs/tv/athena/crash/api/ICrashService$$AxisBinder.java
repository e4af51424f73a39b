/* Stand-in for the Athena crash reporter (see CrashService): how Axis finds it. */
package tv.athena.crash.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.crash.CrashService;

public final class ICrashService$$AxisBinder implements AxisProvider<ICrashService> {
    @Override
    public ICrashService buildAxisPoint(Class<ICrashService> service) {
        return new CrashService();
    }
}
