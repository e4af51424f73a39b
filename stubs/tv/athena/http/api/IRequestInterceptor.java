package tv.athena.http.api;

/** Stand-in for the maker's HTTP library (tv.athena.http): runs on each request before it is sent; false stops it. */
public interface IRequestInterceptor {
    boolean intercept(IRequest<?> request);
}
