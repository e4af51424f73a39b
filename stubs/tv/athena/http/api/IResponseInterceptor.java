package tv.athena.http.api;

/** Stand-in for the maker's HTTP library (tv.athena.http): runs on each answer (null when the request failed). */
public interface IResponseInterceptor {
    void intercept(IRequest<?> request, IResponse<?> response, long cost, Throwable throwable);
}
