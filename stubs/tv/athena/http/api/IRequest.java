package tv.athena.http.api;

/** Stand-in for the maker's HTTP library (tv.athena.http): a request on its way out, as request interceptors see it. */
public interface IRequest<T> {
    String getUrl();

    IRequest<T> addHeader(String name, String value);
}
