package tv.athena.http.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.http.HttpService;

/** Stand-in for the maker's HTTP library: registers its IHttpService with Axis. */
public final class IHttpService$$AxisBinder implements AxisProvider<IHttpService> {

    @Override
    public IHttpService buildAxisPoint(Class<IHttpService> clazz) {
        return new HttpService();
    }
}
