package tv.athena.http.api;

/** Stand-in for the maker's HTTP library (tv.athena.http): a response, as response interceptors see it. */
public interface IResponse<T> {
    int getStatusCode();

    String getHeader(String name);
}
